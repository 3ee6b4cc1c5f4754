/*
 * Plays a chat video from a local file, from a cached earlier download, or after downloading it
 * first. The layout is built in code: a full-size VideoView with a ProgressBar centred over it,
 * shown only while a download runs. Every failure path shows a toast and finishes the activity.
 */
package com.example.callteacherapp.HX;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

/**
 * 播放聊天中的视频消息.
 * extras: "localpath" 本地视频; 本地没有时用 "remotepath"(和 "secret") 先下载到缓存目录再播放.
 */
public class ShowVideoActivity extends Activity {

	private VideoView videoView;
	private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		loadingBar = new ProgressBar(this);
		loadingBar.setVisibility(View.GONE);
		root.addView(loadingBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		String localPath = getIntent().getStringExtra("localpath");
		String remotePath = getIntent().getStringExtra("remotepath");
		String secret = getIntent().getStringExtra("secret");

		if (localPath != null && new File(localPath).exists()) {
			playVideo(localPath);
		} else if (remotePath != null && !remotePath.equals("")) {
			// The cache name is the remote path's last segment plus ".mp4", so "x/y/abc" becomes
			// chat/video/abc.mp4 under the cache directory; downloadFile creates any missing
			// folders.
			File target = new File(new File(getCacheDir(), "chat/video"),
					remotePath.substring(remotePath.lastIndexOf("/") + 1) + ".mp4");
			if (target.exists()) {
				playVideo(target.getAbsolutePath());
			} else {
				downloadVideo(remotePath, secret, target);
			}
		} else {
			Toast.makeText(this, "视频文件不存在", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void playVideo(String path) {
		// A new MediaController is attached for each path played, giving the user seek and pause
		// controls.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.fromFile(new File(path)));
		videoView.requestFocus();
		videoView.start();
	}

	private void downloadVideo(final String remotePath, final String secret, final File target) {
		loadingBar.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return CommonUtils.downloadFile(remotePath, secret, target);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				// If the user left during the download, the activity is finishing and nothing more
				// is shown or started.
				if (isFinishing()) {
					return;
				}
				loadingBar.setVisibility(View.GONE);
				if (success) {
					playVideo(target.getAbsolutePath());
				} else {
					Toast.makeText(ShowVideoActivity.this, "视频下载失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			}
		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The video is only paused here; playback is not resumed when the activity returns.
		if (videoView.isPlaying()) {
			videoView.pause();
		}
	}
}
