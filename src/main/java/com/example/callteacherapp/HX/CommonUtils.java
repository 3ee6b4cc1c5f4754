/*
 * Offers a storage check and a blocking file download used by the chat screens. downloadFile does
 * its network I/O on the calling thread, so ShowBigImage and ShowVideoActivity call it from inside
 * an AsyncTask.
 */
package com.example.callteacherapp.HX;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 聊天用到的通用方法
 */
public class CommonUtils {

	/** SD卡是否可用(拍照、录音、存放聊天文件都需要) */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把聊天服务器上的文件下载到本地. 有secret时以"share-secret"头带上.
	 * 先写到临时文件, 成功后再改名, 失败时不留下半个文件.
	 *
	 * @return 是否下载成功
	 */
	public static boolean downloadFile(String remoteUrl, String secret, File target) {
		// The prefix test accepts both http and https; anything else fails before any file or
		// connection is touched.
		if (TextUtils.isEmpty(remoteUrl) || !remoteUrl.startsWith("http")) {
			return false;
		}
		File tmp = new File(target.getAbsolutePath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			if (target.getParentFile() != null && !target.getParentFile().exists()) {
				target.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			if (!TextUtils.isEmpty(secret)) {
				conn.setRequestProperty("share-secret", secret);
			}
			// A non-200 reply returns before the temporary file is created, and the finally block
			// still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return tmp.renameTo(target);
		} catch (Exception e) {
			e.printStackTrace();
			// Deleting the partial .tmp keeps a failed transfer from being taken later for a
			// finished file; target itself is only ever written by the rename.
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
