/*
 * Logs a message under the PullToRefresh tag through DebugLog, naming a deprecated attribute and
 * the one that replaces it.
 */
package com.example.callteacherapp.widget;

import com.example.callteacherapp.tool.DebugLog;

public class Utils {

	static final String LOG_TAG = "PullToRefresh";

	public static void warnDeprecation(String depreacted, String replacement) {
		DebugLog.userLog(LOG_TAG, "You're using the deprecated " + depreacted + " attr, please switch over to "
				+ replacement);
	}

}
