/*
 * Static holder for the single Tencent SDK instance, plus helpers for login, user info and
 * sharing. initQQ must run first. QQLogin and getQQUserInfo use m_tencent directly, while the two
 * share methods check it for null on the main thread. Login and sharing report through
 * BaseUIListener, and getQQUserInfo reads the openid that BaseUIListener keeps from the login
 * response.
 */
package com.example.callteacherapp.QQ;

import Common.UserConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ThreadManager;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ授权，分享基础定义信息
 */
public class QQPlatform {
	private static Tencent m_tencent; // Tencent实例
	private static BaseUIListener uiListener; // QQ认证实例
	private static Context m_currentContext; // 实例化一个全局的context
	private static String App_id = UserConfig.QQ_Appid; // 从第三方平台获取的APPID
	private static String SCOPE = "all"; // 用于查询QQ特许权
	private static String TAG = "QQPlatform";

	/**
	 * QQ初始化
	 */
	public static void initQQ(Context context) {
		DebugLog.userLog(TAG, "初始化QQ开始");
		// The application context is used so that the instance does not hold on to the calling
		// activity.
		m_tencent = Tencent.createInstance(App_id, context.getApplicationContext());
		DebugLog.userLog(TAG, "初始化QQ结束");
	}

	/**
	 * @return the m_tencent
	 */
	public static Tencent getM_tencent() {
		return m_tencent;
	}

	/**
	 * QQ 基础登陆
	 * 
	 * @param context
	 */
	public static void QQLogin(Context context) {

		// A new listener replaces the stored one on every call, even when the session is valid and
		// no login starts. The context must be an Activity for the cast.
		uiListener = new BaseUIListener(context);
		if (!m_tencent.isSessionValid()) {
			m_tencent.login((Activity) context, SCOPE, uiListener);
		}
	}

	/**
	 * @return the uiListener
	 */
	public static BaseUIListener getUiListener() {
		return uiListener;
	}

	/**
	 * QQ获取用户信息
	 * 
	 * @param context
	 */
	public static void getQQUserInfo(Context context) {
		DebugLog.userLog(TAG, "获取QQ信息开始");
		m_currentContext = context;
		// The token needs the openid before UserInfo is built from it, so BaseUIListener must
		// already hold a login result.
		m_tencent.getQQToken().setOpenId(
				BaseUIListener.getQqLoginJSON().getOpenid());
		UserInfo userInfo = new UserInfo(m_currentContext,
				m_tencent.getQQToken());
		userInfo.getUserInfo(new IUiListener() {

			@Override
			public void onError(UiError error) {

			}

			@Override
			public void onComplete(final Object response) {
				DebugLog.userLog(TAG, "QQ用户信息获取成功");
				String responseText = response.toString();
				System.out.println(responseText);
			}

			@Override
			public void onCancel() {

			}
		});
		DebugLog.userLog(TAG, "获取QQ信息结束");
	}

	/**
	 * QQ分享，在主线程中执行
	 * 
	 * @param bundle
	 * @param activity
	 */
	public static void QQShare(final Bundle bundle, final Activity activity) {
		DebugLog.userLog(TAG, "QQ分享开始");
		m_currentContext = activity.getBaseContext();
		// Posting to the main handler lets this be called from any thread. The null check runs
		// when the task runs, not when it is posted.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (m_tencent != null) {
					m_tencent.shareToQQ(activity, bundle, new BaseUIListener(
							activity));
					DebugLog.userLog(TAG, "QQ分享结束");
				}
			}
		});
	}

	/**
	 * QQ空间分享
	 * 
	 * @param bundle
	 */
	public static void QQShareZone(final Bundle bundle, Context context) {
		m_currentContext = context;
		DebugLog.userLog(TAG, "QQ空间分享开始");

		
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (m_tencent != null) {
					DebugLog.userLog(TAG, "QQ空间分享结束");
					// The stored context must be an Activity for this cast.
					m_tencent.shareToQzone((Activity) m_currentContext, bundle,
							new BaseUIListener(m_currentContext));
				}
			}
		});
	}
}
