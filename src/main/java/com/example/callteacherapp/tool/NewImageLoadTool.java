/*
 * Loads images into ImageViews through ImageLoadTool, first passing every URL through dealWithUrl.
 * dealWithUrl turns links under the app's upload path into thumbnail-service links sized to the
 * requested box. Header images use a fixed 140 by 140 box. imageloadBy_our_image uses its own
 * fixed drawable for both the error and the placeholder image.
 */
package com.example.callteacherapp.tool;

import android.content.Context;
import android.widget.ImageView;

import com.torritix.coacher.R;

public class NewImageLoadTool {

	/**
	 * 自定义图片加载方法，将会对url进行处理
	 * 
	 * @param context
	 * @param imgUrl
	 * @param iv
	 * @param errorImg
	 * @param placeholderImg
	 * @param tag
	 * @param maxWidth
	 * @param maxheight
	 */
	public static void imageload(Context context, String imgUrl, ImageView iv, int errorImg, int placeholderImg,
			String tag, int maxWidth, int maxheight) {

		imgUrl = dealWithUrl(imgUrl, maxWidth, maxheight);
		ImageLoadTool.loadImg(context, imgUrl, errorImg, placeholderImg, tag, maxWidth, maxheight, iv);
	}

	public static void imageload2(Context context, String imgUrl, ImageView iv, int errorImg, int placeholderImg,
			String tag, int maxWidth, int maxheight) {

		imgUrl = dealWithUrl(imgUrl, maxWidth, maxheight);
		// Unlike imageload, the size reaches ImageLoadTool only through the rewritten URL and is
		// not passed as separate bounds.
		ImageLoadTool.loadImg(context, imgUrl, errorImg, placeholderImg, tag, iv);
	}

	/**
	 * 个人头像加载方法
	 * 
	 * @param imgUrl
	 *            图片的url
	 * @param iv
	 *            显示图片的 imageview
	 * @param tag
	 *            请求的tag
	 */

	public static void headerImageload(Context context, String imgUrl, ImageView iv, String tag) {
		int maxWidth = 140;
		int maxheight = 140;

		imgUrl = dealWithUrl(imgUrl, maxWidth, maxheight);
		ImageLoadTool.loadImg(context, imgUrl, R.drawable.me_photo_default, R.drawable.me_photo_default, tag,
				maxWidth, maxheight, iv);
	}

	public static void headerImageload(Context context, String imgUrl, ImageView iv, int errorImg, String tag) {
		int maxWidth = 140;
		int maxheight = 140;

		imgUrl = dealWithUrl(imgUrl, maxWidth, maxheight);
		ImageLoadTool.loadImg(context, imgUrl, errorImg, errorImg, tag, maxWidth, maxheight, iv);

	}

	public static void imageloadBy_our_image(Context context, String imgUrl, ImageView iv, int maxWidth, int maxheight,
			String tag) {

		imgUrl = dealWithUrl(imgUrl, maxWidth, maxheight);
		ImageLoadTool.loadImg(context, imgUrl, R.drawable.zaowutupian, R.drawable.zaowutupian, tag, iv);
	}

	/**
	 * Returns imgUrl unchanged when it is null or outside the upload prefix. Otherwise it takes
	 * the part after the prefix, cuts it at the first dot, and appends the height and then the
	 * width to the thumbnail base. Example: upload path a/b.png with width 140 and height 100
	 * becomes the thumbnail base plus a/b,h_100,w_140.jpg. A dot earlier in the path, as in
	 * x.y/z.png, cuts the path down to x.
	 */
	public static String dealWithUrl(String imgUrl, int maxWidth, int maxheight) {
		String before = null;

		if (imgUrl != null && imgUrl.startsWith("http://203.0.113.10/app/data/upload/")) {
			before="http://203.0.113.10/app/data/upload/";
			before = imgUrl.substring(before.length(), imgUrl.length());
		}
		if (before != null) {
			int endIndex = before.indexOf(".");

			if (endIndex >= 0) {
				before = before.substring(0, endIndex);
			}

			StringBuffer s = new StringBuffer();
			s.append("http://thumb.example/thumb/d/");
			s.append(before);
			s.append(",h_");
			s.append(maxheight);
			s.append(",w_");
			s.append(maxWidth);
			s.append(".jpg");
			imgUrl = s.toString();
		}
		return imgUrl;
	}
}
