/*
 * Builds and at once shows a centered confirm/cancel dialog, then routes the two button taps to
 * optional callbacks. The dialog is already on screen when the constructor returns, so listeners
 * are normally set afterwards. They still take effect, because onClick reads them at tap time.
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

public class WarmerTipDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private OnTipComfortBtnClickListener onTipComfortBtnClickListener;
    private OnTipCancelBtnClickListener onTipCancelBtnClickListener;

    public WarmerTipDialog(Activity activity) {
        this.activity = activity;
        initDialogView();
    }

    private void initDialogView() {
        dialog = new Dialog(activity, R.style.CommotDialog);
        View view = View.inflate(activity, R.layout.view_tip_dialog, null);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_tip_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);

        // Both buttons share this object as their click handler, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.btn_tip_cancle).setOnClickListener(this);
        view.findViewById(R.id.btn_tip_besure).setOnClickListener(this);

        dialog.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width is 80% of the screen width in pixels, e.g. 720 gives 576. The following
        // setContentView replaces the earlier one with these params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside closes the dialog without calling either callback.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_tip_besure:
                // Confirm dismisses only when a listener is set, so with none the tap leaves the
                // dialog open.
                if (onTipComfortBtnClickListener != null) {
                    dialog.dismiss();
                    onTipComfortBtnClickListener
                            .OnTipComfortBtnClick();
                }
                break;
            case R.id.btn_tip_cancle:
                // Cancel always closes the dialog, after the optional callback has run.
                if (onTipCancelBtnClickListener != null) {
                    onTipCancelBtnClickListener.OnTipCancelBtnClick();
                }
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnTipComfortBtnClickListener(
            OnTipComfortBtnClickListener onTipComfortBtnClickListener) {
        this.onTipComfortBtnClickListener = onTipComfortBtnClickListener;
    }

    public void setOnTipCancelBtnClickListener(
            OnTipCancelBtnClickListener onTipCancelBtnClickListener) {
        this.onTipCancelBtnClickListener = onTipCancelBtnClickListener;
    }

    public interface OnTipComfortBtnClickListener {
        void OnTipComfortBtnClick();
    }

    public interface OnTipCancelBtnClickListener {
        void OnTipCancelBtnClick();
    }
}
