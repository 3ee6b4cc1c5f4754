/*
 * The constructor builds and immediately shows a centred password dialog, 80 percent of the screen
 * width, which a touch outside it cancels. The cancel button notifies its listener and then
 * dismisses the dialog. The confirm button dismisses the dialog and then passes the trimmed text
 * to its listener. Listeners are read at click time, so setting them after construction still
 * works.
 */
package com.example.callteacherapp.tool;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;

public class PassWordEditDialog implements View.OnClickListener {
    private Activity activity;
    private Dialog dialog;
    private EditText edt_dialog_pw;
    private OnPwCancelBtnClickListener onPwCancelBtnClickListener;
    private OnPwComfortBtnClickListener onPwComfortBtnClickListener;
    
    public PassWordEditDialog(Activity activity) {
        this.activity = activity;
        initDialogView();
    }
    private void initDialogView() {
        dialog = new Dialog(activity, R.style.CommotDialog);
        View defaultView = View.inflate(activity, R.layout.view_enrollpw_dialog, null);
        TextView tvTitle = (TextView) defaultView
                .findViewById(R.id.tv_pwdialog_title);
        edt_dialog_pw = (EditText) defaultView.findViewById(R.id.edt_dialog_pw);
        // 取消
        defaultView.findViewById(R.id.btn_pw_cancle)
                .setOnClickListener(this);
        // 确定
        defaultView.findViewById(R.id.btn_pw_besure)
                .setOnClickListener(this);
        dialog.setContentView(defaultView);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int dm_width = dm.widthPixels;
        int dm_height = dm.heightPixels;
        
            // The width is eight tenths of the screen width using integer arithmetic: a 1080 px
            // screen gives 864 px. The height wraps the content.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    dm_width*8/10,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            
            // This second setContentView replaces the earlier one so that the layout params are
            // applied.
            dialog.setContentView(defaultView, layoutParams);
        
        dialog.getWindow().setGravity(Gravity.CENTER);
        //点击界面之外是否可以取消dialog
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    @Override
    public void onClick(View v) {
	 switch (v.getId()) {
	case R.id.btn_pw_cancle:
	    if(onPwCancelBtnClickListener != null){
		onPwCancelBtnClickListener.OnPwCancelBtnClick();
	    }
	    dialog.dismiss();
	    break;
	case R.id.btn_pw_besure: 
	    if(onPwComfortBtnClickListener != null){
		dialog.dismiss();
		// The text is trimmed, so input made only of spaces arrives as an empty string.
		onPwComfortBtnClickListener.OnPwComfortBtnClick(edt_dialog_pw.getText().toString().trim());
	    }
	    break;
	default:
	    break;
	}
    }
    
    
    public void setOnPwComfortBtnClickListener(OnPwComfortBtnClickListener onPwComfortBtnClickListener){
	this.onPwComfortBtnClickListener = onPwComfortBtnClickListener;
    }
    public interface OnPwComfortBtnClickListener{
	public void OnPwComfortBtnClick(String password);
    }
    public void setOnPwCancelBtnClickListener(OnPwCancelBtnClickListener onPwCancelBtnClickListener){
	this.onPwCancelBtnClickListener = onPwCancelBtnClickListener;
    }
    public interface OnPwCancelBtnClickListener{
	public void OnPwCancelBtnClick();
    }
    
}
