/*
 * Exposes two methods to page JavaScript in a WebView: one finishes the held Activity, and the
 * other forwards a share request to the callback set through setCallback.
 */
package com.example.callteacherapp.entity;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class JavaScriptObject {

	private Activity mActivity;
	
	public JavaScriptObject(Activity activity){
		super();
		mActivity=activity;
	}
	
	private JavaScriptOperationCallback callback;
	
	/**
	 * 设置JS UI交互回调
	 * @param callback
	 */
	public void setCallback(JavaScriptOperationCallback callback){
		this.callback=callback;
	}
	
	/**
	 * 关闭界面
	 */
	@JavascriptInterface
	public void closePage(){
		if (mActivity!=null) {
			mActivity.finish();
		}
	}
	@JavascriptInterface
	public void callShare(){
		// WebView runs bridge calls on a background thread, so the callback must post any UI work
		// to the main thread.
		if (mActivity!=null&&callback!=null) {
			callback.callShare();
		}
	}
	
	public interface JavaScriptOperationCallback{
		public void callShare();
	}
}
