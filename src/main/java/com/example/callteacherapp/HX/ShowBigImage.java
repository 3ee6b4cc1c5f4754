/*
 * Picks where the full image comes from, in this order: the local file behind "uri", then a copy
 * of "remotepath" already in the chat image directory, then a fresh download into that same place.
 * The download lands at the path ImageUtils.getImagePath derives, so opening the same message
 * again skips it. Any missing source or failed decode ends in the default image.
 */
package com.example.callteacherapp.HX;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.example.callteacherapp.HX.photoview.PhotoView;
import com.example.callteacherapp.HX.photoview.PhotoViewAttacher;
import com.torritix.coacher.R;

import java.io.File;

/**
 * 全屏查看聊天图片消息的大图, 可缩放, 点一下关闭.
 * extras: "uri" 本地原图; 没有本地原图时给 "remotepath"(和 "secret"), 先下载到聊天图片目录再显示.
 */
public class ShowBigImage extends Activity {

	private PhotoView image;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);

		image = (PhotoView) findViewById(R.id.image);
		image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});

		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");

		if (uri != null && uri.getPath() != null && new File(uri.getPath()).exists()) {
			showImage(uri.getPath());
		} else if (remotePath != null) {
			String localPath = ImageUtils.getImagePath(remotePath);
			if (new File(localPath).exists()) {
				showImage(localPath);
			} else {
				downloadImage(remotePath, secret, localPath);
			}
		} else {
			image.setImageResource(R.drawable.default_image);
		}
	}

	private void showImage(String path) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Decoding is capped at the screen size, so a large photo is not loaded at full
		// resolution.
		Bitmap bitmap = ImageUtils.decodeScaleImage(path, dm.widthPixels, dm.heightPixels);
		if (bitmap == null) {
			image.setImageResource(R.drawable.default_image);
		} else {
			image.setImageBitmap(bitmap);
		}
	}

	private void downloadImage(final String remotePath, final String secret, final String localPath) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Only touches outside are blocked; the back key can still cancel the dialog.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("正在下载图片...");
		progressDialog.show();
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return CommonUtils.downloadFile(remotePath, secret, new File(localPath));
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// The task can finish after the user has closed the screen; returning here avoids
				// touching a finishing activity.
				if (isFinishing()) {
					return;
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (success) {
					showImage(localPath);
				} else {
					image.setImageResource(R.drawable.default_image);
					Toast.makeText(ShowBigImage.this, "图片下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog still shown by an unfinished download from outliving the
		// activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
