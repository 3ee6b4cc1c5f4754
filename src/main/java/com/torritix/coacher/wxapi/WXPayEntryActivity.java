/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the intent to the IWXAPI, which
 * calls onResp. Code 0 broadcasts payBroadAction, codes -1 and -2 are only logged, and every
 * response finishes the activity.
 */
package com.torritix.coacher.wxapi;

import Common.UserConfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.callteacherapp.tool.DebugLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends FragmentActivity implements IWXAPIEventHandler{
	
    private static final String TAG=WXPayEntryActivity.class.getSimpleName();

    private IWXAPI api;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, UserConfig.WeChat_Appid);
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			super.onNewIntent(intent);
			// setIntent keeps getIntent in step with the newest intent before the SDK parses it.
			setIntent(intent);
			api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		DebugLog.userLog(TAG, "支付回调开始");
		// msg is only logged. Only the success branch broadcasts, so a cancel or failure reaches
		// no other component.
		String msg = "";
		switch (resp.errCode) {
		case -2:
			 msg="支付取消";
			 DebugLog.userLog(TAG, msg+"errocode==-2");
			break;
		case -1:
			msg="支付失败";
			 DebugLog.userLog(TAG, msg+"errocode==-1");
			break;
		case 0:
			msg="支付成功";
			Intent intent=new Intent();
			intent.setAction("payBroadAction");
			sendBroadcast(intent);
			DebugLog.userLog(TAG, msg);
			break;

		default:
			break;
		}
		finish();
	}
}
