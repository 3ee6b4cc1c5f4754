/*
 * Maps chat image paths to files in the PathUtil image directory and wraps bitmap decoding and
 * saving. Both path helpers keep only the text after the last "/". A remote address and its
 * downloaded file therefore share one name: "a/b/c.jpg" gives "c.jpg", and its thumbnail
 * "thc.jpg".
 */
package com.example.callteacherapp.HX;

import android.graphics.Bitmap;

import com.easemob.util.PathUtil;
import com.example.callteacherapp.prickphotos.BitmapOptionUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天图片在本地的存放位置: 原图与缩略图都放在聊天图片目录下, 缩略图文件名前加"th".
 */
public class ImageUtils {

	/** 远程图片下载到本地后的路径 */
	public static String getImagePath(String remoteUrl) {
		return new File(PathUtil.getInstance().getImagePath(), fileName(remoteUrl)).getAbsolutePath();
	}

	/** 图片(本地路径或远程地址)对应的缩略图路径 */
	public static String getThumbnailImagePath(String imagePath) {
		return new File(PathUtil.getInstance().getImagePath(), "th" + fileName(imagePath)).getAbsolutePath();
	}

	private static String fileName(String path) {
		if (path == null) {
			return "";
		}
		// With no "/", lastIndexOf returns -1 and the whole string is kept; a null path yields an
		// empty name.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/** 按目标大小缩小解码图片, 解不出时返回null */
	public static Bitmap decodeScaleImage(String path, int reqWidth, int reqHeight) {
		return BitmapOptionUtil.decodeSampledBitmapFromSDcard(path, reqWidth, reqHeight);
	}

	/** 把图片以JPEG存到文件, 用来保存缩略图 */
	public static void saveBitmap(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			// Quality is fixed at 90; errors are only printed, so the caller gets no signal that
			// the file was not written.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
