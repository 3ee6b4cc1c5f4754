/*
 * Receives QQ SDK callbacks for a user-info request and hands each result to a Handler, so the
 * handling runs on the thread whose Looper created the listener. Once cancel() has been called, no
 * later callback is forwarded. On completion the handler parses the response text into QQUserInfo
 * with Gson.
 */
package com.example.callteacherapp.QQ;

import Model.QQLoginJSON;
import Model.QQUserInfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.example.callteacherapp.tool.DebugLog;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * 处理QQ用户信息获取的Listener
 */
public class GetqqUserInfoUIListener implements IUiListener {

	private Context mContext;
	private String mScope;
	private String TAG="BaseUIListener";
	private static final int ON_COMPLETE=0;
	private static final int ON_ERROR=1;
	private static final int ON_CANCEL=2;
	private QQLoginJSON qqLoginJSON;
	
	public GetqqUserInfoUIListener(Context context){
		mContext=context;
	}
	
	public GetqqUserInfoUIListener(Context context, String scope){
		mContext = context;
		mScope = scope;
	}
	

	
	public QQLoginJSON getQqLoginJSON() {
		return qqLoginJSON;
	}

	/**
	 * Once set by cancel() the flag stays set, because nothing resets it, so a cancelled listener
	 * has to be replaced rather than reused.
	 */
	private boolean mIsCaneled;
	public void cancel(){
		mIsCaneled=true;
	}
	
	@Override
	public void onComplete(Object response) {
		DebugLog.userLog(TAG, "QQ用户信息获取成功");
		if (!mIsCaneled){
			Message msg=mHandler.obtainMessage();
			msg.what=0;
			msg.obj=response;
			mHandler.sendMessage(msg);
		}
		
		
	}

	@Override
	public void onError(UiError e) {
		DebugLog.userLog(TAG, "QQ用户信息获取失败");
		if (!mIsCaneled){
			Message msg=mHandler.obtainMessage();
			msg.what=1;
			msg.obj=e;
			mHandler.sendMessage(msg);
		}
		
	}

	@Override
	public void onCancel() {
		if (!mIsCaneled){
			Message msg=mHandler.obtainMessage();
			msg.what=2;
			mHandler.sendMessage(msg);
		}
	}
	
	/**
	 * This Handler is built at field initialization with the no-argument constructor, so it binds
	 * to the Looper of the thread constructing the listener, and that thread must have one.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case ON_COMPLETE:
				Gson gson=new Gson();
				
				QQUserInfo qqUserInfo=gson.fromJson(msg.obj.toString(), QQUserInfo.class);
				String nickname=qqUserInfo.getNickname();
				break;
			case ON_ERROR:
				UiError e=(UiError) msg.obj;

				break;
			case ON_CANCEL:
				
				break;
			}
		}
	};

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
