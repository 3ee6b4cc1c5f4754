/*
 * Shows the same bottom dialog of camera, album and cancel as the cover picker, but hands the
 * choice back to the activity instead of starting intents itself. Camera calls getPhoto(101),
 * album calls getPhoto(100), and cancel only closes the dialog; what those codes do is up to the
 * activity.
 */
package com.example.callteacherapp.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;

public class GetPictureTool implements OnClickListener {
	
	private BaseActivity mActivity;
	private View contentView;//整个弹出框的视图
	private Dialog dialog;

	private TextView fromCameraBtn;//相机
	private TextView fromAlbumBtn;//相册
	private TextView cancelBtn; //取消
	private LayoutInflater mInflater;
	
	public GetPictureTool(BaseActivity activity) {
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		initView();
		
	}

	private void initView() {
		contentView = LayoutInflater.from(mActivity).inflate(R.layout.chose_photo_popu, null,false);
		
		fromCameraBtn = (TextView)contentView.findViewById(R.id.take_photo_view);
		fromAlbumBtn = (TextView)contentView.findViewById(R.id.select_photo_view);
		cancelBtn = (TextView)contentView.findViewById(R.id.cancle_view);
		
		fromAlbumBtn.setOnClickListener(this);
		fromCameraBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		// The dialog is pinned to the bottom of the screen and spans the full width with no
		// padding. Its height fits its content.
		dialog = new Dialog(mActivity, R.style.ShareDialog);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT)); 
        Window window = dialog.getWindow(); 
        window.setGravity(Gravity.BOTTOM); 
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.habbypopwindow_anim_style);  
        dialog.setCancelable(true); 
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.take_photo_view:
			mActivity.getPhoto(101);
			break;
		case R.id.select_photo_view:
			mActivity.getPhoto(100);
			break;

		default:
			break;
		}
		
		// Every click closes the dialog after its action, cancel included, which has no case
		// above.
		if(dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Only shows the dialog built in the constructor; it can be shown again after a dismiss.
	 */
	public void showWindow(View v) {
        
        if(dialog != null) {
        	dialog.show();
        }

	}
	
}
