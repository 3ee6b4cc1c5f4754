/*
 * Turns a Uri into a file path. File Uris give their path directly, other Uris are looked up in
 * the content resolver's DATA column, and the Uri's own path is the fallback.
 */
package com.example.callteacherapp.tool;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 把图库返回的Uri换成文件路径
 */
public class ImageUriConvertPath {

	public static String getPath(Context context, Uri uri) {
		// Null in, null out.
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} finally {
			// The cursor is closed even on the early return from inside the try.
			if (cursor != null) {
				cursor.close();
			}
		}
		return uri.getPath();
	}
}
