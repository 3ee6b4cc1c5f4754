/*
 * Singleton that keeps the Activity passed to setInitData and logs the QQ session out through the
 * shared Tencent instance from QQPlatform. setInitData must run before logout, and
 * QQPlatform.initQQ before either, because logout uses both the stored activity and that instance.
 */
package com.example.callteacherapp.QQ;

import Model.QQUserInfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.tencent.tauth.Tencent;

/**
 * QQ授权调用方法封装
 */
public class QQLoginManage {

	private SharedPreferences mySharedPre;
	private View view; // 授权按钮
	private Activity activity; // 传递 this
	private Tencent m_tencent; // 腾讯对象
	protected static QQUserInfo qqUserInfo;
	public static String openidString;
	protected static String access_token;
	protected static String expires;
	private static QQLoginManage qqLoginManage;
	public static final String TAG = "QQLoginManage";

	/**
	 * 单例
	 * @return
	 */
	public static QQLoginManage getQQLoginManage() {
		if (qqLoginManage == null) {
			qqLoginManage = new QQLoginManage();
		}
		return qqLoginManage;
	}

	public void setInitData(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 退出QQ
	 * @param context
	 */
	public void logout(Context context) {
		m_tencent = QQPlatform.getM_tencent();
		m_tencent.logout(activity);
	}
}
