/*
 * Keeps the current user, session key, login type and password in memory and mirrors them in the
 * private SharedPreferences file named by LOCAL_USER_INFO. The singleton loads the saved user when
 * it is created. The getters for session key, login type and password read from storage only while
 * their cached value is still null or -1. Setters write through at once, while the user object is
 * saved only by exitUser or updateUser, and ClearUser wipes both memory and storage.
 */
package Common;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 用户处理相关的类
 */

public class UserManager {

	public static final String LOCAL_USER_INFO = "User";
	public static final String USER_INFO_KEY = "userInfo";
	public static final String USER_SESSION_KEY = "session_key";
	public static final String USER_LOGIN_TYPE_KEY = "loginType";
	public static final String USER_PASSWORD_KEY = "passWord";

	public static final int LOGIN_TYPE_BY_PHONE = 0;// 通过手机号登录
	public static final int LOGIN_TYPE_BY_WX = 1;// 通过微信登录
	public static final int LOGIN_TYPE_BY_QQ = 2;// 通过QQ登录

	// 保存一个实例
	private static UserManager intance = null;

	// 当前的用户
	private UserInfo mCurrentUser = null;
	/**
	 * Null means not yet read; once read, even an empty stored value is cached, so later changes
	 * to storage are not seen.
	 */
	private String mUserSessionKey = null;
	private String mUserPwd = null;
	/**
	 * -1 means unknown; because the stored default is also -1, an unset type is read from storage
	 * again on every call.
	 */
	private int mUserLoginType = -1;  //0 :手机号登入  1，微信登入   2，qq登入
	
	//是否有自动登入页面启动
	private boolean isLogined = false;

	/**
	 * Falls back to a fresh UserInfo when nothing valid is stored, so the user is non-null right
	 * after construction.
	 */
	public UserManager() {
		// 尝试读取用户信息
		this.readUserFromLoacl();
		if (mCurrentUser == null) {
			mCurrentUser = new UserInfo();
		}
	}

	public static UserManager getIntance() {
		if (intance == null) {
			intance = new UserManager();
		}
		return intance;
	}

	public UserInfo getUserInfo() {
		return mCurrentUser;
	}

	/**
	 * Returns an empty string, not null, when no key was ever saved.
	 */
	public String getUserSessionKey() {
		if (mUserSessionKey == null) {
			mUserSessionKey = this.getLocalUserSessionKey();
		}
		return mUserSessionKey;
	}

	public void resetUser() {
		// 读取用户信息
		this.readUserFromLoacl();
		if (mCurrentUser == null) {
			mCurrentUser = new UserInfo();
		}
	}

	public void saveUserSessionKey(String sessionKey) {
		mUserSessionKey = sessionKey;
		this.saveLocalUserSessionKey(sessionKey);
	}

	public void ClearUser() {
		// Memory is cleared first and storage emptied before resetUser, so the re-read finds an
		// empty string and installs a fresh UserInfo; if the commit throws, the user stays null.
		mCurrentUser = null;
		mUserSessionKey = null;
		mUserLoginType = -1;
		mUserPwd = null;
		isLogined = false;

		SharedPreferences sp = BaseApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		try {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(USER_INFO_KEY, "");
			editor.putString(USER_SESSION_KEY, "");
			editor.putInt(USER_LOGIN_TYPE_KEY, -1);
			editor.putString(USER_PASSWORD_KEY, null);
			editor.commit();
			this.resetUser();
		} catch (Exception ex) {
			DebugLog.userLog( "Volley", ex.getMessage());
		}
	}

	public boolean checkIsLogin() {
		boolean isLogin = false;
		// Logged in means there is a user object whose uid is not -1; this check does not use the
		// isLogined flag.
		if (mCurrentUser != null && mCurrentUser.getUid() != -1) {
			isLogin = true;
		}
		return isLogin;
	}

	public boolean checkIsUserType() {
		boolean isLogin = false;
		if (mCurrentUser != null && mCurrentUser.getUtype() == 3) {
			isLogin = true;
		}
		return isLogin;
	}
	
	// 读取用户信息
	public void readUserFromLoacl() {
		SharedPreferences sp = BaseApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		String userInfoStr = sp.getString(USER_INFO_KEY, "");

		// A missing or empty entry leaves mCurrentUser unchanged, and a parse failure is logged
		// and also keeps the previous user.
		if (userInfoStr != null && !userInfoStr.equals("")) {
			Gson gson = new Gson();
			Type userType = new TypeToken<UserInfo>() {
			}.getType();
			try {
				UserInfo user = gson.fromJson(userInfoStr, userType);
				mCurrentUser = user;
			} catch (Exception ex) {
				DebugLog.userLog( "Volley", ex.getMessage());
			}
		}
	}

	 private void writeUserToLocal(UserInfo user) {
		 SharedPreferences sp =
		 BaseApplication.getInstance().getApplicationContext()
		 .getSharedPreferences(LOCAL_USER_INFO,Context.MODE_PRIVATE );
		 try {
		 SharedPreferences.Editor editor = sp.edit();
		 Gson gson = new Gson();
		 String userStr = gson.toJson(user);
		 editor.putString(USER_INFO_KEY, userStr);
		 editor.commit();
		 }
		 catch(Exception ex)
		 {
		 DebugLog.userLog( "Volley",ex.getMessage());
		 }
	 }

	private String getLocalUserSessionKey() {
		SharedPreferences sp = BaseApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		return sp.getString(USER_SESSION_KEY, "");
	}

	private void saveLocalUserSessionKey(String sessionKey) {
		SharedPreferences sp = BaseApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_SESSION_KEY, sessionKey);
		editor.commit();
	}

	public void exitUser() {
		// Skips users whose uid is -1, so an anonymous user never overwrites a saved one.
		if (mCurrentUser != null && mCurrentUser.getUid() != -1) {
			this.writeUserToLocal(mCurrentUser);
		}
	}

	public void updateUser() {
		exitUser();
	}

	/**
	 * Expected values are the LOGIN_TYPE_BY constants 0 to 2; storing -1 means no type.
	 */
	public void setUserLoginType(int type) {
		mUserLoginType = type;
		SharedPreferences sp = BaseApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(USER_LOGIN_TYPE_KEY, type);
		editor.commit();
	}

	public int getUserLoginType() {
		if (mUserLoginType == -1) {
			SharedPreferences sp = BaseApplication.getInstance()
					.getApplicationContext()
					.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
			mUserLoginType = sp.getInt(USER_LOGIN_TYPE_KEY, -1);
		}
		return mUserLoginType;
	}

	public void setUserLoginPwd(String pwd) {
		mUserPwd = pwd;
		SharedPreferences sp = BaseApplication.getInstance()
				.getApplicationContext()
				.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(USER_PASSWORD_KEY, pwd);
		editor.commit();
	}

	public String getUserLoginPwd() {
		if (mUserPwd == null) {
			SharedPreferences sp = BaseApplication.getInstance()
					.getApplicationContext()
					.getSharedPreferences(LOCAL_USER_INFO, Context.MODE_PRIVATE);
			mUserPwd =  sp.getString(USER_PASSWORD_KEY, "");
		}
		return mUserPwd;
	}
	
	//设置是否登入
	public void setIsLogined(boolean result)
	{
		isLogined = result;
	}
	
	//判断是否登入
	public boolean isLogined()
	{
		return isLogined;
	}
}
