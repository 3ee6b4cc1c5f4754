package Model;

/**
 * QQ登录返回的数据
 */
public class QQLoginJSON {
}
