/*
 * Reacts to a DownloadManager completion broadcast by installing the new version, but only when
 * the finished download is the one VersionManager started.
 */
package com.example.callteacherapp.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.callteacherapp.base.VersionManager;

/**
 * 新版本下载完成后安装
 */
public class FileDownloadCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 is the fallback when the extra is missing, and it is rejected before comparing, so a
		// missing id never matches.
		long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		if (id != -1 && id == VersionManager.getInstance().getDownloadId()) {
			VersionManager.getInstance().installNewVersion();
		}
	}
}
