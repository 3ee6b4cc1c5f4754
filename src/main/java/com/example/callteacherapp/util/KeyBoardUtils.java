/*
 * Shows or hides the soft keyboard through InputMethodManager, either for a given EditText or for
 * whichever view has focus in an activity.
 */
package com.example.callteacherapp.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

	public static void openKeybord(EditText editText, Context context) {
		// showSoftInput acts on the focused view, so focus is taken first.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED asks for the keyboard even where an implicit request would be ignored.
		imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	}

	public static void closeKeybord(EditText editText, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/** 关闭当前获得焦点的输入框的软键盘 */
	public static void hideSoftKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// When nothing has focus there is no window token to hide from, so nothing happens.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
