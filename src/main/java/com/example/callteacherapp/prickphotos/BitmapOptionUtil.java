/*
 * Shrinks images in two steps: decodeSampledBitmapFromSDcard saves memory by decoding at a
 * power-of-two sample size, and ratio then scales the result down to fit within the bounds.
 */
package com.example.callteacherapp.prickphotos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按尺寸采样读取和等比缩放图片
 */
public class BitmapOptionUtil {

	/** 读取文件中的图片, 采样到不小于reqWidth x reqHeight */
	public static Bitmap decodeSampledBitmapFromSDcard(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into outWidth and outHeight and allocates no
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image still covers both bounds; for 4000x3000
		// with bounds of 1000x700 it stops at 4, giving about 1000x750.
		while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 等比缩小到不超过maxWidth x maxHeight; 已经够小则原样返回 */
	public static Bitmap ratio(Bitmap bitmap, int maxWidth, int maxHeight) {
		if (bitmap == null || maxWidth <= 0 || maxHeight <= 0) {
			return bitmap;
		}
		// Takes the smaller ratio so that both sides fit; fitting 1000x750 into 500x500 gives 0.5
		// and a 500x375 result.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (scale >= 1) {
			return bitmap;
		}
		// Math.max keeps each side at least 1 pixel, which createScaledBitmap requires.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
				Math.max(1, (int) (bitmap.getHeight() * scale)), true);
	}
}
