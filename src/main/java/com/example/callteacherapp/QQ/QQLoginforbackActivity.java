/*
 * Starts a QQ sign-in as soon as the activity is created, reports the result as an in-package
 * broadcast, then closes itself. With a valid existing session it reuses the cached openid and
 * token. Otherwise it starts the SDK login, whose result returns through onActivityResult to
 * LoginListener2. Every outcome passes through mHandler: success broadcasts
 * "third_party_auth_action" with openid and access_token, while error and cancel only finish. The
 * openid, token and expiry sit in static fields, so they outlive the activity.
 */
package com.example.callteacherapp.QQ;

import Common.UserManager;

import Model.QQLoginJSON;
import Model.QQUserInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.example.callteacherapp.tool.DebugLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ授权调用方法封装
 */
public class QQLoginforbackActivity extends Activity {

	public static final String TAG = QQLoginforbackActivity.class
			.getSimpleName();

	private Tencent m_tencent; // Tencent实例
	protected static QQUserInfo qqUserInfo; // QQ用户信息对象
	public static String openidString; // openid String
	protected static String access_token; // token String
	protected static String expires; // expires_in

	private static QQLoginJSON qqLoginJSON;

	private boolean mIsCaneled; // 用户取消标志

	private static final int ON_COMPLETE = 0;
	private static final int ON_ERROR = 1;
	private static final int ON_CANCEL = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		qqLogin();
	}

	/**
	 * 在调用Loginfunction的Activity的onActivityResult中必须调用Tencent.onActivityResultData，保证正确回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Without this forwarding the SDK never calls LoginListener2 after its login screen
		// returns.
		Tencent.onActivityResultData(requestCode, resultCode, data,
				LoginListener2);
	}

	/**
	 * qq登陆,获取数据
	 */
	public void qqLogin() {
		m_tencent = QQPlatform.getM_tencent();
		// Setting's log-out ends the QQ session, so a signed-out user finds none valid here.
		if (!m_tencent.isSessionValid()) {
			m_tencent.login(this, "all", LoginListener2);
		} else {
			// Both this cached path and LoginListener2 set login type 2 before completing, so the
			// rest of the app sees the same state either way. expires is not refreshed on this
			// path and keeps whatever an earlier login stored.
			UserManager.getIntance().setUserLoginType(2);
			openidString = m_tencent.getOpenId();
			access_token = m_tencent.getAccessToken();
			mHandler.sendEmptyMessage(ON_COMPLETE);
		}
	}

	/**
	 * QQ登录listener
	 */
	public IUiListener LoginListener2 = new IUiListener() {

		/**
		 * QQ登录成功，从返回的JSON中取出openid、access_token和expires_in
		 */
		@Override
		public void onComplete(Object object) {
			DebugLog.userLog(TAG, "QQ登陆认证成功");
			UserManager.getIntance().setUserLoginType(2);
			// 认证成功后的IUiListener返回的数据为JSONObject类型
			try {
				// If a getString throws, the fields already read keep their new values and the
				// later ones keep their old values. The completion message is still sent.
				openidString = ((JSONObject) object).getString("openid");
				access_token = ((JSONObject) object).getString("access_token");
				expires = ((JSONObject) object).getString("expires_in");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Message msg = mHandler.obtainMessage();
			msg.what = ON_COMPLETE;
			msg.obj = object;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onError(UiError uiError) {
			DebugLog.userLog(TAG, "QQ登陆认证失败");
			Message msg = mHandler.obtainMessage();
			msg.what = ON_ERROR;
			msg.obj = uiError;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onCancel() {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_CANCEL;
			mHandler.sendMessage(msg);
		}
	};

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_COMPLETE:
				Intent intent = new Intent("third_party_auth_action");
				// setPackage limits delivery to receivers inside this app.
				intent.setPackage(getPackageName());
				intent.putExtra("auth_type", "qq_auth_result");
				intent.putExtra("openid", openidString);
				intent.putExtra("access_token", access_token);
				sendBroadcast(intent);
				QQLoginforbackActivity.this.finish();
				break;
			case ON_ERROR:
				DebugLog.userLog(TAG, "QQ授权");
				UiError e = (UiError) msg.obj;
				DebugLog.userLog(TAG, "errCode:" + e.errorCode + ";errMsg:"
						+ e.errorMessage + ";errDeatil:" + e.errorDetail);

				QQLoginforbackActivity.this.finish();
				break;
			case ON_CANCEL:
				QQLoginforbackActivity.this.finish();
				break;
			}
		}
	};
}
