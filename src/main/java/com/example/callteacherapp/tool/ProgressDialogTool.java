/*
 * Wraps a ProgressDialog with a fixed message that outside taps cannot close, and keeps a flag for
 * whether it is showing.
 */
package com.example.callteacherapp.tool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogTool {

	private boolean isShowPd;
	private ProgressDialog dialog;

	public ProgressDialogTool(Context context, String content) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(content);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isShowPd = false;
			}
		});
	}

	/**
	 * 显示对话框
	 */
	public void showLoginDialog() {
		dialog.show();
		isShowPd = true;
	}

	/**
	 * 取消对话框
	 */
	public void dismissLoginDialog() {
		if (dialog.isShowing()) {
			// cancel is used rather than dismiss, so the cancel listener runs and clears isShowPd;
			// pressing back clears it the same way.
			dialog.cancel();
		}
	}

	/**
	 * 重新设置对话框的文字
	 */
	public void setMessage(String msg) {
		if (dialog != null) {
			dialog.setMessage(msg);
		}
	}

	public boolean isShow() {
		return isShowPd;
	}

}
