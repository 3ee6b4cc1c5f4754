/*
 * Keeps the last Toast in a static field and cancels it before showing the next one, so messages
 * replace each other instead of queuing.
 */
package com.example.callteacherapp.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具: 同一时间只显示一个Toast
 */
public class UtilTool {

	private static UtilTool instance;
	private static Toast mToast;

	public static synchronized UtilTool getInstance() {
		if (instance == null) {
			instance = new UtilTool();
		}
		return instance;
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String msg, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		// Uses the application context, so the stored toast holds no activity. Any duration other
		// than LENGTH_LONG is shown as LENGTH_SHORT.
		mToast = Toast.makeText(context.getApplicationContext(), msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		mToast.show();
	}

	/** 取消正在显示的Toast */
	public void mtoastCancle() {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
