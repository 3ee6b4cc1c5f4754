/*
 * Inserts the bitmap into MediaStore under a title built from the current time, shows a success or
 * failure toast, and returns the inserted url.
 */
package com.example.callteacherapp.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 把图片保存到系统图库
 */
public class SaveImageToGallery {

	/** @return 图库中的地址, 保存失败为null */
	public static String saveImageToGallery(Context context, Bitmap bitmap) {
		String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
				"coacher_" + System.currentTimeMillis(), null);
		UtilTool.showToast(context, url != null ? "保存成功" : "保存失败");
		return url;
	}
}
