/*
 * Checks input strings with anchored regular expressions, and every check returns false for null.
 * isMobile is the same test as isMobileNO.
 */
package com.example.callteacherapp.util;

import Common.UserManager;

import com.example.callteacherapp.entity.UserInfo;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class CheckUtil {

	/** 手机号码: 1开头的11位数字, 第二位3-9 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
	}

	public static boolean isMobile(String mobile) {
		return isMobileNO(mobile);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	/** 用户名: 字母或汉字开头, 2-16位字母、汉字、数字或下划线 */
	public static boolean verifyUsername(String username) {
		// \\w covers ASCII letters, digits and underscore, so digits and '_' may follow the first
		// character but cannot start the name.
		return username != null && Pattern.matches("^[a-zA-Z\\u4e00-\\u9fa5][\\w\\u4e00-\\u9fa5]{1,15}$", username);
	}

	/** 密码: 以字母开头, 只包含字母、数字和下划线 */
	public static boolean verifyPassWord(String password) {
		return password != null && Pattern.matches("^[a-zA-Z]\\w*$", password);
	}

	/** 当前用户的邀请码 */
	public static String getUserInviteCode() {
		UserInfo user = UserManager.getIntance().getUserInfo();
		// Gives an empty string when no user is signed in.
		return user == null ? "" : String.valueOf(user.getUinvitecode());
	}
}
