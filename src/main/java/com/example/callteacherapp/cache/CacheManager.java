/*
 * Measures, empties and formats the size of the application's cache directory. getCacheSize and
 * clearCache both get the directory from the application instance. They pass it to the recursive
 * helpers getFileSize and deleteFile. FormatFileSize turns a byte count into short display text
 * such as "1.50M".
 */
package com.example.callteacherapp.cache;

import com.example.callteacherapp.base.BaseApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存管理
 */

public class CacheManager {

	/**
	 * 获取缓存大小
	 */
	public static long getCacheSize() {
		File cacheDir = BaseApplication.getInstance().getCacheDir();
		// A cache directory that does not exist reports 0 instead of being walked.
		if (!cacheDir.exists()) {
			return 0;
		}
		return getFileSize(cacheDir);
	}

	/**
	 * 清空缓存
	 */
	public static boolean clearCache() {
		BaseApplication mApplication = BaseApplication.getInstance();
		File cacheDir = mApplication.getCacheDir();
		boolean b = deleteFile(cacheDir);
		return b;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param f
	 * @return 单位byte
	 */
	public static long getFileSize(File f) // 取得文件夹大小
	{
		long size = 0;
		if (f.exists()) {
			if (f.isFile()) {
				size = size + f.length();
			} else if (f.isDirectory()) {
				// listFiles returns null when the directory cannot be read, so such a directory
				// adds nothing to the total.
				File flist[] = f.listFiles();
				if (flist != null && flist.length > 0) {
					int m = flist.length;
					for (int i = 0; i < m; i++) {
						// Recurses into subdirectories, so only the lengths of regular files are
						// summed; a directory adds nothing of its own.
						size = size + getFileSize(flist[i]);
					}
				}
			}
		}
		return size;
	}

	/**
	 * 删除缓存目录
	 * 
	 * @param file
	 */
	public static boolean deleteFile(File file) {

		// A null or missing file counts as already deleted, so clearing an absent cache directory
		// returns true.
		if (file == null || !file.exists()) {
			return true;
		}
		try {
			boolean b = true;
			if (file.isFile()) {
				b = file.delete();
			} else if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				for (File childFile : childFiles) {
					b = deleteFile(childFile);
					// Stops at the first child that cannot be deleted; the directory delete below
					// then fails because the directory is not empty, so false is passed up.
					if (!b) {
						break;
					}
				}
				// A directory can only be removed once it is empty, which is why its children are
				// deleted first.
				b = file.delete();
			}
			return b;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when an exception was thrown during deletion.
		return false;
	}

	/**
	 * 单位换算
	 * 
	 * @param fileS
	 *            单位为B
	 * @return 转换后的单位
	 */
	public static String FormatFileSize(long fileS) {// 转换文件大小
		// Always prints two decimals, so 512 becomes "512.00B" and 1536 becomes 1536/1024 =
		// "1.50K".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		// Zero is special-cased; otherwise the "#.00" pattern would print ".00B".
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

}
