/*
 * Compresses a bitmap losslessly to PNG bytes in memory, recycling the bitmap only after
 * compression and only when needRecycle is set.
 */
package com.torritix.coacher.wxapi;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享用的工具
 */
public class Util {

	/** 把图片压成PNG字节(微信分享的缩略图) */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
