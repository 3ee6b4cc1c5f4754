/*
 * Holds a user-info response's nickname, exposed only through its getter.
 */
package Model;

/**
 * QQ用户信息（get_user_info返回的JSON）
 */
public class QQUserInfo {

	private String nickname;// QQ昵称

	public String getNickname() {
		return nickname;
	}
}
