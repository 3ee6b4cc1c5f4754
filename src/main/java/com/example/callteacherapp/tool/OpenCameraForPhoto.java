/*
 * A lazily created shared instance launches the system camera and asks it to save a JPEG, named by
 * the current milliseconds, into a directory on external storage. The name is kept in a static
 * field so the handler for a TAKE_PICTURE result can rebuild the file path through getFileName.
 */
package com.example.callteacherapp.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

public class OpenCameraForPhoto {
	private static OpenCameraForPhoto openCameraForPhoto;
	public static final String localTempImgDir = "/Elite_photos/";
	public static final int TAKE_PICTURE = 1;
	public static final int JIANJI = 2;
	private Uri picUri;
	private static String fileName;

	public static OpenCameraForPhoto getInstance() {
		if (openCameraForPhoto == null) {
			openCameraForPhoto = new OpenCameraForPhoto();
		}
		return openCameraForPhoto;
	}

	public void startCamera(Activity activity) {
		// The name is set before the storage check, so getFileName returns a fresh timestamp even
		// when no capture was launched.
		fileName = String.valueOf(System.currentTimeMillis());

		// 如果已经有外部或者SD卡的话
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + localTempImgDir);
				if (!dir.exists())
					dir.mkdirs(); // 创建文件夹
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// 把文件地址转换成URI地址
				File file = new File(dir, fileName + ".jpg");
				Uri uri = Uri.fromFile(file);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, TAKE_PICTURE);
			} catch (ActivityNotFoundException e) {
				UtilTool.getInstance().showToast(activity, "没有找到储存目录", Toast.LENGTH_LONG);
			}
		} else {
			UtilTool.getInstance().showToast(activity, "没有储存卡", Toast.LENGTH_LONG);
		}
	}

	public static String getFileName() {
		return fileName;
	}

}
