package com.example.callteacherapp.tool;

import android.content.Context;
import android.widget.ImageView;

import com.torritix.coacher.R;
import com.squareup.picasso.Picasso;

/**
 * 图片加载工具类
 */

public class ImageLoadTool {

	/**
	 * 图片加载
	 * 
	 * @param context
	 *            上下文对象
	 * @param url
	 *            URL链接
	 * @param error
	 *            错误后的图片
	 * @param placeholder
	 *            占位图
	 * @param tag
	 *            加载标记
	 * @param resizeW
	 *            图片宽度
	 * @param resizeH
	 *            图片高度
	 * @param iv
	 *            ImageView控件对象
	 */
	public static void loadImg(Context context, String url, int error,
			int placeholder, String tag, int resizeW, int resizeH,
			ImageView iv) {

		// Only URLs starting with "http:" or "https:" are loaded. Anything else shows the
		// placeholder.
		if (url != null && !url.equals("") && (url.startsWith("http:") || url.startsWith("https:"))) {
			Picasso.with(context).load(url).error(error).placeholder(placeholder)
					.tag(tag).resize(resizeW, resizeH).into(iv);

		} else {
			iv.setImageResource(placeholder);
		}

	}

	/**
	 * 图片加载
	 * 
	 * @param context
	 *            上下文对象
	 * @param url
	 *            URL路径
	 * @param error
	 *            错误后的图片
	 * @param placeholder
	 *            占位图
	 * @param tag
	 *            加载标记
	 * @param iv
	 *            ImageView对象
	 */
	public static void loadImg(Context context, String url, int error,
			int placeholder, String tag, ImageView iv) {

		if (url != null && !url.equals("") && (url.startsWith("http:") || url.startsWith("https:"))) {
			Picasso.with(context).load(url).error(error).placeholder(placeholder)
					.tag(tag).into(iv);
		} else {
			// FIT_XY is set only on this path and stays on the view if it is reused for a later
			// load.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(placeholder);
		}

	}

	/**
	 * 加载图片
	 * @param context 上下文对象
	 * @param imageUrl 图片URL
	 * @param position 序号
	 * @param tag   加载标记
	 * @param resizeWidth   图片宽度
	 * @param resizeHeight  图片高度
	 * @param iv	ImagieView对象
	 */
	public static void setImageByLoad(Context context, String imageUrl, int position,
			String tag, int resizeWidth,int resizeHeight, ImageView iv) {

		// Position selects one of four placeholders cyclically, e.g. 5 gives photo_2. A negative
		// position gives a negative index and throws.
		int[] imageid = { R.drawable.photo_1, R.drawable.photo_2,R.drawable.photo_3, R.drawable.photo_4 };
		loadImg(context, imageUrl, imageid[position % 4],
				imageid[position % 4], tag, resizeWidth, resizeHeight, iv);
	}

}
