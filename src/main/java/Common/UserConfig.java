/*
 * Holds app-wide settings: third-party ids and keys, switches for logging and encryption, and the
 * server base address.
 */
package Common;

public class UserConfig {
	
	
    //小米推送ID
	public final static String MI_APPID = "YOUR_MI_APP_ID";
	
    //小米推送的key
	public final static String MI_APPKEY = "YOUR_MI_APP_KEY";
	
	//支付宝签名
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";

	//logcat 控制变量
	public static boolean DEBUG = false;
	
	//数据是否加密控制变量
	public static boolean IS_ENCRYPT =  false;
	
	//服务器地址(本机的服务器替身), 可由系统属性 coacher.server 改
	public static String SERVER = System.getProperty("coacher.server", "http://127.0.0.1:18088");

	//私钥 
	public static String ENCRYPTION_KEY = "AAAAAAAAAAAAAAAA";
	
	//QQ登入
	public static String QQ_Appid = "YOUR_QQ_APP_ID";
	
	//微信登入
	public static String WeChat_Appid = "YOUR_WECHAT_APP_ID";
	public static String WeChat_AppKey = "YOUR_WECHAT_APP_KEY";

}
