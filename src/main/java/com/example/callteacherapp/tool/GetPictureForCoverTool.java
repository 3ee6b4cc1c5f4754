/*
 * Shows a bottom dialog offering camera, album or cancel, and launches the chosen picker so the
 * image lands in a file under a shared photo folder. showWindow must run before a button is
 * tapped, because it sets the static imageUri that both intents write to; the newest call wins
 * across all instances. Results come back to the activity's onActivityResult under TACK_PICTURE
 * (17) for the camera or CROP_CODE (34) for the album with crop. deleteCropCover later empties the
 * folder.
 */
package com.example.callteacherapp.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.File;

public class GetPictureForCoverTool implements OnClickListener {

	private BaseActivity mActivity;
	private View contentView;// 整个弹出框的视图
	private Dialog dialog;

	private TextView fromCameraBtn;// 相机
	private TextView fromAlbumBtn;// 相册
	private TextView cancelBtn; // 取消
	private LayoutInflater mInflater;
	/**
	 * Crop aspect ratio, 2:1 unless a constructor passes other values; it also sets the requested
	 * output height.
	 */
	private int crop_w = 2, crop_h = 1;
	private ScreenInfo screenInfo;
	/**
	 * Folder under the external storage root; mkdir in the constructors creates only this last
	 * level.
	 */
	public static final String filspath = Environment
			.getExternalStorageDirectory().getPath() + File.separator
			+ "elite_photos";
	private File file;

	private boolean isFromNet = false;

	public static final int CROP_CODE = 34, TACK_PICTURE = 17;

	/**
	 * 临时路径uri
	 */
	public static Uri imageUri;

	/**
	 * Keeps the default 2:1 crop ratio.
	 */
	public GetPictureForCoverTool(BaseActivity activity) {
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		initView();
		screenInfo = new ScreenInfo(activity);

		file = new File(filspath);
		if (!file.exists()) {
			file.mkdir();
		}

	}

	public GetPictureForCoverTool(BaseActivity activity, int crop_w, int crop_h) {
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		screenInfo = new ScreenInfo(activity);
		this.crop_w = crop_w;
		this.crop_h = crop_h;

		initView();

		file = new File(filspath);
		if (!file.exists()) {
			file.mkdir();
		}

	}

	public GetPictureForCoverTool(BaseActivity activity, int crop_w,
			int crop_h, boolean isFromNet) {
		this.mActivity = activity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		screenInfo = new ScreenInfo(activity);
		this.crop_w = crop_w;
		this.crop_h = crop_h;
		// Like the other constructors, this one creates the photo folder.
		this.isFromNet = isFromNet;

		initView();

		file = new File(filspath);
		if (!file.exists()) {
			file.mkdir();
		}

	}

	private void initView() {
		contentView = LayoutInflater.from(mActivity).inflate(
				R.layout.chose_photo_popu, null, false);

		fromCameraBtn = (TextView) contentView.findViewById(R.id.take_photo_view);
		fromAlbumBtn = (TextView) contentView.findViewById(R.id.select_photo_view);
		cancelBtn = (TextView) contentView.findViewById(R.id.cancle_view);

		fromAlbumBtn.setOnClickListener(this);
		fromCameraBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		dialog = new Dialog(mActivity, R.style.ShareDialog);
		dialog.setContentView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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

		// Cancel has no case of its own; every click, cancel included, reaches the dismiss below.
		switch (v.getId()) {
		case R.id.take_photo_view:
			startCamera();
			break;
		case R.id.select_photo_view:
			getFromPictureHome();
			break;

		default:
			break;
		}

		if (dialog != null) {
			dialog.dismiss();
		}

	}

	public void showWindow(View v) {

		if (dialog != null) {
			dialog.show();
		}

		// The name is the current milliseconds plus .jpg, so each call to showWindow points the
		// next pick at a different file.
		imageUri = Uri.parse("file://" + filspath + File.separator + System.currentTimeMillis() + ".jpg");

	}

	// 启动摄像头

	private void startCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app saves the full image to imageUri rather than returning it in the result
		// Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("noFaceDetection", false);
		mActivity.startActivityForResult(intent, TACK_PICTURE);
	}

	private void getFromNetPicture() {
	}
	
	private void getFromPictureHome() {
		// Asks for a picked image cropped to crop_w:crop_h and written as JPEG.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.putExtra("aspectX", crop_w);
        intent.putExtra("aspectY", crop_h);
        // Example: a 1080-pixel-wide screen with the default 2:1 ratio asks for 1080 by 540;
        // integer division drops any remainder.
        intent.putExtra("outputX", screenInfo.getWidth());
        // outputY follows the crop_w:crop_h ratio of the screen width.
        intent.putExtra("outputY", screenInfo.getWidth() * crop_h / crop_w);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);  
        // With return-data false the crop result is not carried back in the Intent, only written
        // to EXTRA_OUTPUT.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
        mActivity.startActivityForResult(intent, CROP_CODE);
	}

	/**
	 * Deletes only plain files directly inside the folder and leaves subfolders alone. Any
	 * exception is caught and ignored, so callers get no failure signal.
	 */
	public void deleteCropCover() {
		try {

			File file = new File(filspath);
			if (file.exists() && file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {

					if (files[i].exists() && files[i].isFile()) {
						files[i].delete();
					}

				}
			}

		} catch (Exception e) {

		}

	}

}
