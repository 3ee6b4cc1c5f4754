/*
 * Shows a PopupWindow at the bottom of the screen for one phone number. The first row shows the
 * number and opens the dialer with it filled in, the second row places the call directly, and the
 * third closes the popup. showLablePopupWindow inflates the view and builds a new popup on each
 * call. onClick dismisses that popup after starting either intent.
 */
package com.example.callteacherapp.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.coacher.R;

/**
 * 拨打电话的popwindow选择框
 */
public class CallingPopupwindow implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View mview;
    private TextView tv_menu1;
    private TextView tv_menu2;
    private TextView tv_cancle;
    private Activity activity;
    private String phoneNum;

    public CallingPopupwindow(Activity activity, String phoneNum) {
        this.activity = activity;
        this.phoneNum = phoneNum;
    }

    private void initview() {
        mview = View.inflate(activity, R.layout.view_calling, null);

        tv_menu1 = (TextView) mview.findViewById(R.id.tv_menu1_call);
        tv_menu1.setText(phoneNum);
        tv_menu2 = (TextView) mview.findViewById(R.id.tv_menu2_call);
        tv_menu2.setText("呼叫");
        tv_cancle = (TextView) mview.findViewById(R.id.tv_cancle_call);

        tv_menu1.setOnClickListener(this);
        tv_menu2.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    private void createPopupWindow() {
        popupWindow = new PopupWindow(mview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.habbypopwindow_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public PopupWindow showLablePopupWindow(View view) {
        initview();
        createPopupWindow();
        // showAtLocation places the popup at the bottom of the window that holds the anchor, not
        // next to the anchor itself.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu1_call:
                // ACTION_DIAL only fills in the number and waits for the user, so it needs no call
                // permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                activity.startActivity(intent);
                popupWindow.dismiss();
                break;
            case R.id.tv_menu2_call:
                // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it
                // startActivity throws a SecurityException before the dismiss below runs.
                Intent intent2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                activity.startActivity(intent2);
                popupWindow.dismiss();
                break;
            case R.id.tv_cancle_call:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }


}
