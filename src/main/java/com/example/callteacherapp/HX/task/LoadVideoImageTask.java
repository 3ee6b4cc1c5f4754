package com.example.callteacherapp.HX.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.example.callteacherapp.HX.CommonUtils;
import com.example.callteacherapp.HX.ImageUtils;
import com.example.callteacherapp.HX.ShowVideoActivity;
import com.example.callteacherapp.cache.BitmapLruCache;

import java.io.File;

/**
 * 在后台加载聊天视频消息的缩略图, 放进BitmapLruCache后显示, 并让点击打开视频播放.
 * execute参数: 本地缩略图路径, 远程缩略图地址, ImageView, Activity, 消息, 适配器.
 * 收到的视频本地还没有缩略图时先下载, 下载成功后刷新适配器.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {

	private ImageView iv = null;
	private String thumbnailPath = null;
	private String thumbnailUrl = null;
	private Activity activity;
	private EMMessage message;
	private BaseAdapter adapter;
	private boolean downloaded = false;

	@Override
	protected Bitmap doInBackground(Object... params) {
		thumbnailPath = (String) params[0];
		thumbnailUrl = (String) params[1];
		iv = (ImageView) params[2];
		activity = (Activity) params[3];
		message = (EMMessage) params[4];
		adapter = (BaseAdapter) params[5];

		File file = new File(thumbnailPath);
		if (!file.exists() && message.direct == EMMessage.Direct.RECEIVE) {
			VideoMessageBody body = (VideoMessageBody) message.getBody();
			downloaded = CommonUtils.downloadFile(thumbnailUrl, body.getSecret(), file);
		}
		if (file.exists()) {
			return ImageUtils.decodeScaleImage(thumbnailPath, LoadImageTask.THUMB_SIZE, LoadImageTask.THUMB_SIZE);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result == null) {
			return;
		}
		BitmapLruCache.getInstance().put(thumbnailPath, result);
		iv.setImageBitmap(result);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
				Intent intent = new Intent(activity, ShowVideoActivity.class);
				intent.putExtra("localpath", videoBody.getLocalUrl());
				intent.putExtra("secret", videoBody.getSecret());
				intent.putExtra("remotepath", videoBody.getRemoteUrl());
				if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
						&& message.getChatType() == EMMessage.ChatType.Chat) {
					message.isAcked = true;
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				activity.startActivity(intent);
			}
		});
		if (downloaded) {
			adapter.notifyDataSetChanged();
		}
	}
}
