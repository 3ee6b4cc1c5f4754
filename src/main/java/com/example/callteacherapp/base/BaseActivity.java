/*
 * Gives every activity a shared base: each instance registers with AppManager in onCreate and is
 * removed in onDestroy, the status bar is tinted on API 21 and later, and helpers cover receivers,
 * toasts, animated finishing and getting a picture. The picture flow works in steps. getPhoto
 * starts either the camera, which writes to the fixed file from getCameraTempFile(), or the
 * gallery picker. The result comes back to onActivityResult under the same request code, whose
 * image Uri can go to scalePhoto; the cropped bitmap then returns under REQUEST_CODE_SCALE_PHOTO,
 * and deleteCameraTempFile removes the shared file. Subclasses override initView, initData and
 * addListener, which do nothing here.
 */
package com.example.callteacherapp.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.torritix.coacher.R;

import java.io.File;

/**
 * 所有Activity的基类: 入栈出栈管理, 状态栏, 拍照临时文件与裁剪
 */
public class BaseActivity extends FragmentActivity {

	/** 裁剪图片的请求码, 结果在onActivityResult的"data"中 */
	public static final int REQUEST_CODE_SCALE_PHOTO = 103;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; a subclass that does not call super.onCreate
		// leaves its instance untracked by AppManager.
		AppManager.getInstance().addActivity(this);
		useImmerseStatusBar(true, R.color.blue28ACEF);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so the manager has already dropped this activity by the
		// time it is torn down.
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 沉浸式状态栏: 用给定颜色填充状态栏 */
	protected void useImmerseStatusBar(boolean isColor, int viewBackResId) {
		// setStatusBarColor exists only from API 21; on older devices, or when isColor is false,
		// the bar keeps the theme's color.
		if (isColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(getResources().getColor(viewBackResId));
		}
	}

	/**
	 * Registers a receiver for the app's own broadcasts. From API 33 it is registered as not
	 * exported, so broadcasts from other apps do not reach it.
	 */
	protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	protected void initView() {
	}

	protected void initData() {
	}

	protected void addListener() {
	}

	/**
	 * 结束Activity
	 * @param isAnimation 是否带退出动画
	 */
	public void finish(boolean isAnimation) {
		// overridePendingTransition must follow finish() to replace the default exit animation of
		// this activity.
		finish();
		if (isAnimation) {
			overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
		}
	}

	public void DisplayShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 拍照的临时文件 */
	public File getCameraTempFile() {
		// getExternalFilesDir returns null when external storage is unavailable, so the internal
		// files directory is used instead; the name is fixed, so each new photo overwrites the
		// last.
		File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = getFilesDir();
		}
		return new File(dir, "camera_temp.jpg");
	}

	public void deleteCameraTempFile() {
		File file = getCameraTempFile();
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 取一张图片, 结果回到onActivityResult的同一请求码
	 * @param requestCode 100 从相册选, 101 拍照(存入getCameraTempFile())
	 */
	public void getPhoto(int requestCode) {
		Intent intent;
		// Any code other than 101 opens the gallery, not only 100.
		if (requestCode == 101) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full image to this file, so the caller reads
			// the photo from getCameraTempFile() rather than from the result Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCameraTempFile()));
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, requestCode);
	}

	/** 裁剪图片, 裁剪后的图片以"data"返回给REQUEST_CODE_SCALE_PHOTO */
	public void scalePhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		// With return-data the crop app hands back a 1:1, 300x300 bitmap in the "data" extra
		// instead of a file.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_SCALE_PHOTO);
	}
}
