package com.example.callteacherapp.tool;

import Common.UserConfig;

import android.util.Log;

public class DebugLog {
	/**
	 * 仅供调试引用，传入TAG名与自定义LOG话串。
	 * 
	 * @param strTag
	 *            日志TAG.
	 * @param strLog
	 *            调试LOG话串。
	 * @return void.
	 */
	public static void userLog(String strTag, String strLog) {
		// Logs only when UserConfig.DEBUG is set. Appending "" turns a null message into "null".
		if (UserConfig.DEBUG) {
			Log.d(strTag, strLog + "");
		}
	}
}
