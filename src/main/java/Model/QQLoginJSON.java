/*
 * Holds a login response's openid, exposed only through its getter.
 */
package Model;

/**
 * QQ登录返回的数据
 */
public class QQLoginJSON {

	private String openid;

	public String getOpenid() {
		return openid;
	}
}
