/*
 * Builds and immediately shows a centered confirm dialog with a message, an optional title and
 * optional custom button labels. Each constructor stores its arguments and then calls one of two
 * view builders, so the dialog is already visible when the constructor returns. Callbacks set
 * afterwards still work, because the listener fields are read only at click or dismiss time.
 * Clicking cancel or confirm runs the matching optional callback, and every dismissal, whatever
 * its cause, notifies the optional dismiss listener.
 */
package com.example.callteacherapp.tool;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;

/**
 * 文本弹出框
 * */
public class PublicAsksDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
	private Activity activity;
	private Dialog dialog;
	private String tipMsg;
	private String title;
	private String cancleStr;
	private String besureStr;
	private Button tv_cancle_forask;
	private Button tv_comfort__forask;
	private TextView tv_tip_titel;
	/**
	 * 当触摸不受模态对话框的窗口时，这个对话框应该取消吗？
	 * */
	private boolean isCanceledOnTouchOutside = true;

	/**
	 * This constructor uses the builder without a gravity argument, so the layout's default button
	 * labels, title and message alignment stay in place.
	 */
	public PublicAsksDialog(Activity activity, String tipMsg) {
		this.activity = activity;
		this.tipMsg = tipMsg;
		initDialogView();
	}

	/**
	 * With no custom labels given, the buttons keep their layout text; an empty title hides the
	 * title view.
	 */
	public PublicAsksDialog(Activity activity, String tipMsg, int gravity,
			String title) {
		this.activity = activity;
		this.tipMsg = tipMsg;
		this.title = title;
		initDialogView(gravity);
	}

	public PublicAsksDialog(Activity activity, String tipMsg, int gravity,
			String title, String cancleStr, String besureStr,
			boolean isCanceledOnTouchOutside) {
		this.activity = activity;
		this.tipMsg = tipMsg;
		this.title = title;
		this.cancleStr = cancleStr;
		this.besureStr = besureStr;
		this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
		initDialogView(gravity);
	}

	private void initDialogView() {
		dialog = new Dialog(activity, R.style.CommotDialog);
		View view = View.inflate(activity, R.layout.view_ask_for_delete_photos,
				null);
		TextView tv_tip_massege = (TextView) view
				.findViewById(R.id.tv_tip_massege);
		tv_tip_titel = (TextView) view.findViewById(R.id.tv_tip_titel);
		tv_tip_massege.setText(tipMsg);
		view.findViewById(R.id.tv_tip_titel);
		tv_cancle_forask = (Button) view.findViewById(R.id.tv_cancle_forask);
		tv_cancle_forask.setOnClickListener(this);
		tv_comfort__forask = (Button) view
				.findViewById(R.id.tv_comfort__forask);
		tv_comfort__forask.setOnClickListener(this);
		// 自定义取消确定按钮文本
		if (cancleStr != null && !TextUtils.isEmpty(cancleStr)) {
			tv_cancle_forask.setText(cancleStr);
		}
		if (besureStr != null && !TextUtils.isEmpty(besureStr)) {
			tv_comfort__forask.setText(besureStr);
		}
		dialog.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The dialog is 70% of the screen width and one third of its height; on a 1080x1920 screen
		// that is 756x640 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width * 7 / 10, height / 3);
		dialog.setContentView(view, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/**
	 * This variant also aligns the message text to the given gravity and shows or hides the title.
	 */
	private void initDialogView(int gravity) {
		dialog = new Dialog(activity, R.style.CommotDialog);
		View view = View.inflate(activity, R.layout.view_ask_for_delete_photos,
				null);
		TextView tv_tip_massege = (TextView) view
				.findViewById(R.id.tv_tip_massege);
		tv_tip_massege.setText(tipMsg);
		tv_cancle_forask = (Button) view.findViewById(R.id.tv_cancle_forask);
		tv_cancle_forask.setOnClickListener(this);
		tv_comfort__forask = (Button) view
				.findViewById(R.id.tv_comfort__forask);
		tv_comfort__forask.setOnClickListener(this);
		tv_tip_massege.setGravity(gravity);
		tv_tip_titel = (TextView) view.findViewById(R.id.tv_tip_titel);
		// A null or empty title hides the title view entirely.
		if (title == null || TextUtils.isEmpty(title)) {
			tv_tip_titel.setVisibility(View.GONE);
		} else {
			tv_tip_titel.setVisibility(View.VISIBLE);
			tv_tip_titel.setText(title);
		}
		// 自定义取消确定按钮文本
		if (cancleStr != null && !TextUtils.isEmpty(cancleStr)) {
			tv_cancle_forask.setText(cancleStr);
		}
		if (besureStr != null && !TextUtils.isEmpty(besureStr)) {
			tv_comfort__forask.setText(besureStr);
		}

		dialog.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Here the width is 80% of the screen, so 1080x1920 gives 864x640 pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width * 8 / 10, height / 3);
		dialog.setContentView(view, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancle_forask:
			// The cancel callback runs before the dialog closes, and the dialog closes even when
			// no callback is set.
			if (onCancelBtnClickListener != null) {
				onCancelBtnClickListener.OnCancelBtnClick();
			}
			dialog.dismiss();
			break;
		case R.id.tv_comfort__forask:
			// The dialog closes before the confirm callback runs; with no confirm listener set,
			// tapping confirm leaves the dialog open.
			if (onComfortBtnClickListener != null) {
				dialog.dismiss();
				onComfortBtnClickListener.OnComfortBtnClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * dialog的接口，可监听这个dialog什么时候被摧毁
	 * */
	private OnMdimissListener onMdimissListener;

	public void setOnMdimissListener(OnMdimissListener onMdimissListener) {
		this.onMdimissListener = onMdimissListener;
	}

	/**
	 * 确定按钮的回调
	 * */
	private OnComfortBtnClickListener onComfortBtnClickListener;

	public void setOnComfortBtnClickListener(
			OnComfortBtnClickListener onComfortBtnClickListener) {
		this.onComfortBtnClickListener = onComfortBtnClickListener;
	}

	/**
	 * 取消按钮的回调
	 * */
	private OnCancelBtnClickListener onCancelBtnClickListener;

	public void setOnCancelBtnClickListener(
			OnCancelBtnClickListener onCancelBtnClickListener) {
		this.onCancelBtnClickListener = onCancelBtnClickListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// This fires on every dismissal, including button taps and outside taps when they are
		// allowed.
		if (onMdimissListener != null) {
			onMdimissListener.OnMdimiss();
		}
	}

	public interface OnMdimissListener {
		public void OnMdimiss();
	}

	public interface OnComfortBtnClickListener {
		public void OnComfortBtnClick();
	}

	public interface OnCancelBtnClickListener {
		public void OnCancelBtnClick();
	}
}
