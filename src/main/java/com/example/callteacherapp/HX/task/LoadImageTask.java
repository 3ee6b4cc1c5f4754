/*
 * Loads or builds a chat image thumbnail off the main thread, then shows it and wires a click that
 * opens ShowBigImage. doInBackground copies the seven positional arguments into fields, so their
 * order and types must match the casts. onPostExecute then reads those fields on the main thread.
 * The thumbnail comes from its own file if present, otherwise from the local original, which is
 * then saved as the thumbnail. With neither, the task ends without touching the view.
 */
package com.example.callteacherapp.HX.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.example.callteacherapp.HX.ImageUtils;
import com.example.callteacherapp.HX.ShowBigImage;
import com.example.callteacherapp.cache.BitmapLruCache;

import java.io.File;

/**
 * 在后台加载聊天图片消息的缩略图, 放进BitmapLruCache后显示, 并让点击打开大图.
 * execute参数: 缩略图路径, 原图本地路径, 远程路径, 聊天类型, ImageView, Activity, 消息.
 * 缩略图文件不在时由本地原图生成并存为缩略图文件.
 */
public class LoadImageTask extends AsyncTask<Object, Void, Bitmap> {

	/** 缩略图的边长(像素) */
	static final int THUMB_SIZE = 160;

	private ImageView iv = null;
	private String localFullSizePath = null;
	private String thumbnailPath = null;
	private String remotePath = null;
	private EMMessage.ChatType chatType;
	private Activity activity;
	private EMMessage message;

	@Override
	protected Bitmap doInBackground(Object... args) {
		thumbnailPath = (String) args[0];
		localFullSizePath = (String) args[1];
		remotePath = (String) args[2];
		chatType = (EMMessage.ChatType) args[3];
		iv = (ImageView) args[4];
		activity = (Activity) args[5];
		message = (EMMessage) args[6];

		File thumbFile = new File(thumbnailPath);
		if (thumbFile.exists()) {
			return ImageUtils.decodeScaleImage(thumbnailPath, THUMB_SIZE, THUMB_SIZE);
		}
		if (localFullSizePath != null && new File(localFullSizePath).exists()) {
			Bitmap bitmap = ImageUtils.decodeScaleImage(localFullSizePath, THUMB_SIZE, THUMB_SIZE);
			if (bitmap != null) {
				ImageUtils.saveBitmap(bitmap, thumbFile);
			}
			return bitmap;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		if (image == null) {
			return;
		}
		iv.setImageBitmap(image);
		// The cache key is the thumbnail path, so code reading this entry from the cache must use
		// the same path.
		BitmapLruCache.getInstance().put(thumbnailPath, image);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ShowBigImage.class);
				// A null local path becomes an empty File whose exists check fails, so
				// ShowBigImage receives the remote path and secret instead.
				File file = new File(localFullSizePath == null ? "" : localFullSizePath);
				if (file.exists()) {
					intent.putExtra("uri", Uri.fromFile(file));
				} else {
					intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
					intent.putExtra("remotepath", remotePath);
				}
				// 单聊收到的图片: 回执已读
				if (message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
						&& chatType == EMMessage.ChatType.Chat) {
					try {
						EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						// isAcked is set only after ackMessageRead returns, so a receipt that
						// throws is tried again on the next click.
						message.isAcked = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				activity.startActivity(intent);
			}
		});
	}
}
