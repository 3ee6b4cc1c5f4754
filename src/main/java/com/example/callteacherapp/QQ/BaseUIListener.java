package com.example.callteacherapp.QQ;

import Model.QQLoginJSON;

import android.content.Context;

import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ登录、分享的回调. 登录成功返回的JSON(含openid)保存为qqLoginJSON, 供获取用户信息时取openid.
 */
public class BaseUIListener implements IUiListener {

	private static final String TAG = "BaseUIListener";

	private static QQLoginJSON qqLoginJSON;

	/**
	 * @param context the screen that started the login or share; the answers need nothing from it
	 */
	public BaseUIListener(Context context) {
	}

	public static QQLoginJSON getQqLoginJSON() {
		return qqLoginJSON;
	}

	@Override
	public void onComplete(Object response) {
		DebugLog.userLog(TAG, "QQ操作成功");
		// Only a login answer carries an openid; a share answer leaves the stored login as it was.
		if (response instanceof JSONObject && ((JSONObject) response).has("openid")) {
			qqLoginJSON = new Gson().fromJson(response.toString(), QQLoginJSON.class);
		}
	}

	@Override
	public void onError(UiError e) {
		DebugLog.userLog(TAG, "QQ操作失败 errCode:" + e.errorCode + ";errMsg:" + e.errorMessage);
	}

	@Override
	public void onCancel() {
		DebugLog.userLog(TAG, "QQ操作取消");
	}
}
