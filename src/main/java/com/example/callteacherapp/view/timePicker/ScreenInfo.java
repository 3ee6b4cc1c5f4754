/*
 * Reads the screen size from the display metrics taken at construction, and looks up the status
 * bar height on each call.
 */
package com.example.callteacherapp.view.timePicker;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息(像素)
 */
public class ScreenInfo {

	private final Context context;
	private final DisplayMetrics metrics;

	public ScreenInfo(Context context) {
		this.context = context;
		this.metrics = context.getResources().getDisplayMetrics();
	}

	public int getWidth() {
		return metrics.widthPixels;
	}

	public int getHeight() {
		return metrics.heightPixels;
	}

	public int getStatusBarHeight() {
		// The status bar height comes from the platform's dimension resource of that name; a
		// missing resource gives 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
