/*
 * Shows a centered modal dialog with a text body and cancel and confirm buttons, built once in the
 * constructor from the given Activity. Callers set the text through showMyDialog and may register
 * one listener per button. The single onClick handler routes both button taps, running the
 * matching listener and dismissing the dialog. Both listeners are optional and are kept until they
 * are replaced.
 */
package com.example.callteacherapp.tool;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;

public class SendMessageDialog implements View.OnClickListener {
	private Activity activity;
	private Dialog dialog;
	private TextView tv_content;
	private OnSendMessageComfortBtnClickListener onSendMessageComfortBtnClickListener;
	private OnSendMessageCancelBtnClickListener onSendMessageCancelBtnClickListener;

	public SendMessageDialog(Activity activity) {
		this.activity = activity;
		initDialogView();
	}

	@SuppressWarnings("deprecation")
	private void initDialogView() {
		dialog = new Dialog(activity,R.style.CommotDialog);
		View view = View.inflate(activity, R.layout.view_sendmessage_dialog,null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_sendmessage_title);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		view.findViewById(R.id.btn_sendmessage_cancle).setOnClickListener(this);
		view.findViewById(R.id.btn_sendmessage_besure).setOnClickListener(this);

		dialog.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		// The content width is 80% of the display width in pixels, so a 1080-pixel-wide screen
		// gives an 864-pixel dialog, while the height follows the content; this setContentView
		// call supersedes the earlier one with these layout parameters.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width* 8 / 10,LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// Touching outside the dialog closes it without running either listener.
		dialog.setCanceledOnTouchOutside(true);

	}

	/**
	 * A null text leaves the dialog hidden and unchanged; any other value, including an empty
	 * string, replaces the body and shows the dialog.
	 */
	public void showMyDialog(String text){
		if(text!=null){
			tv_content.setText(text);
			dialog.show();
		}
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sendmessage_cancle:
			// Cancel dismisses whether or not a cancel listener is set, and the listener runs
			// before the dismissal.
			if (onSendMessageCancelBtnClickListener != null) {
				onSendMessageCancelBtnClickListener
						.OnSendMessageCancelBtnClick();
			}

			dialog.dismiss();
			break;
		case R.id.btn_sendmessage_besure:
			// Confirm dismisses only when a confirm listener is registered; with none set, the
			// dialog stays open. The dismissal comes first, then the listener runs.
			if (onSendMessageComfortBtnClickListener != null) {
				dialog.dismiss();
				onSendMessageComfortBtnClickListener
						.OnSendMessageComfortBtnClick();
			}
			break;
		default:
			break;
		}
	}

	public interface OnSendMessageComfortBtnClickListener {
		public void OnSendMessageComfortBtnClick();
	}

	public void setOnSendMessageComfortBtnClickListener(
			OnSendMessageComfortBtnClickListener onSendMessageComfortBtnClickListener) {
		this.onSendMessageComfortBtnClickListener = onSendMessageComfortBtnClickListener;
	}

	public interface OnSendMessageCancelBtnClickListener {
		public void OnSendMessageCancelBtnClick();
	}

	public void setOnSendMessageCancelBtnClickListener(
			OnSendMessageCancelBtnClickListener onSendMessageCancelBtnClickListener) {
		this.onSendMessageCancelBtnClickListener = onSendMessageCancelBtnClickListener;
	}
}
