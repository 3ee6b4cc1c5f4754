/*
 * Builds a centered dialog with one tappable message, and a tap dismisses it and passes control to
 * whichever callbacks the caller registered. The constructors only build the dialog, so
 * showMyDialog must be called to display it. The listener setters can be called before or after
 * showing, because onClick reads the fields at tap time.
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

public class UpdateCoverDialog implements View.OnClickListener {
    private String tipMsg;
    /**
     * Only the three-argument constructor sets this; with the two-argument one it stays null and
     * is passed as null to onPictureSave.
     */
    private String url;
    private Activity activity;
    private Dialog dialog;
    private OnCoverComfortBtnClickListener oCoverComfortBtnClickListener;
    private OnPictureSaveClickListenr onPictureSaveClickListenr;

    public UpdateCoverDialog(Activity activity, String tipMsg) {
        this.activity = activity;
        this.tipMsg = tipMsg;
        initDialogView();
    }

    public UpdateCoverDialog(Activity activity, String tipMsg, String url) {
        this.activity = activity;
        this.tipMsg = tipMsg;
        this.url = url;
        initDialogView();
    }

    private void initDialogView() {
        dialog = new Dialog(activity, R.style.CommotDialog);
        View view = View.inflate(activity, R.layout.view_update_cover, null);

        TextView tv_tip_massege = (TextView) view
                .findViewById(R.id.tv_covertip_massege);
        tv_tip_massege.setText(tipMsg);
        tv_tip_massege.setOnClickListener(this);
        dialog.setContentView(view);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width is 80% of the screen width in pixels, e.g. 1080 gives 864, and height wraps the
        // content. The next setContentView call replaces the earlier one, this time with these
        // layout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                width * 8 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside closes the dialog without calling either listener.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_covertip_massege:
                // If both listeners are set, both run, cover confirm first, and dismiss is called
                // twice. If neither is set, the tap does nothing and the dialog stays open.
                if (oCoverComfortBtnClickListener != null) {
                    dialog.dismiss();
                    oCoverComfortBtnClickListener
                            .OnComfortBtnClick();
                }
                if (onPictureSaveClickListenr != null) {
                    // 保存图片操作
                    dialog.dismiss();
                    onPictureSaveClickListenr.onPictureSave(url);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示对话框
     */
    public void showMyDialog() {
        dialog.show();
    }

    public void setOnCoverComfortBtnClickListener(
            OnCoverComfortBtnClickListener oCoverComfortBtnClickListener) {
        this.oCoverComfortBtnClickListener = oCoverComfortBtnClickListener;
    }

    public void setOnPictureSaveClickListenr(
            OnPictureSaveClickListenr onPictureSaveClickListenr) {
        this.onPictureSaveClickListenr = onPictureSaveClickListenr;
    }

    public interface OnCoverComfortBtnClickListener {
        public void OnComfortBtnClick();
    }

    public interface OnPictureSaveClickListenr {
        public void onPictureSave(String url);
    }
}
