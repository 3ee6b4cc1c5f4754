/*
 * A payment-success dialog that the constructor builds and shows at once. It shows the given tip
 * text with a cancel icon and an invite-friends button. Because the dialog is already visible, the
 * invite listener is set after construction but must be set before the button is tapped. Tapping
 * outside or on cancel closes it.
 */
package com.example.callteacherapp.pay;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;

/**
 * <支付成功提醒对话框>
 */
public class PaySuccessTipDialog implements View.OnClickListener {

	private Activity activity;
	private Dialog dialog;
	private TextView tv_tip_massege;
	private onInviteBtnClickListener onInviteBtnClickListener;
	private String tipMsg;// 提示信息

	public PaySuccessTipDialog(Activity activity, String tipMsg) {
		this.activity = activity;
		this.tipMsg = tipMsg;
		initDialogView();
	}

	private void initDialogView() {
		dialog = new Dialog(activity, R.style.CommotDialog);
		// 把布局转换为view对象
		View view = View.inflate(activity, R.layout.view_paytip_dialog, null);
		tv_tip_massege = (TextView) view.findViewById(R.id.tv_paytip_msg);
		tv_tip_massege.setText(tipMsg);
		view.findViewById(R.id.iv_paytip_cancle).setOnClickListener(this);// 取消
		view.findViewById(R.id.btn_paytip_inviteFriends).setOnClickListener(this);// 邀请好友
		dialog.setContentView(view);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// The dialog is 80% of the screen width and a third of its height. On a 1080×1920 screen
		// that gives 864×640. The second setContentView replaces the first one so these sizes
		// apply.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 8 / 10, height / 3);
		dialog.setContentView(view, params);

		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_paytip_inviteFriends:
			// When no listener is set, tapping invite does nothing and the dialog stays open.
			if (onInviteBtnClickListener != null) {
				dialog.dismiss();
				onInviteBtnClickListener.onInviteBtnClick();
			}
			break;
		case R.id.iv_paytip_cancle:
			dialog.dismiss();
			break;
		}
	}

	public interface onInviteBtnClickListener {
		public void onInviteBtnClick();
	}

	public void setonInviteBtnClickListener(onInviteBtnClickListener onInviteBtnClickListener) {
		this.onInviteBtnClickListener = onInviteBtnClickListener;
	}

}
