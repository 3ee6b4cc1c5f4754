/*
 * Loads local image files into ImageViews through one process-wide LruCache keyed by path.
 * loadBitmap shows a cached bitmap at once. Otherwise it shows a placeholder, decodes the file off
 * the main thread with BitmapOptionUtil, then caches and shows the result. Because the cache is
 * static, all instances share it.
 */
package com.example.callteacherapp.prickphotos;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.torritix.coacher.R;

/**
 * 在后台读取本地图片文件(按给定尺寸采样)放入内存缓存, 以文件路径为键
 */
public class FileBitmapMemoryCache {

	/**
	 * Static, so it outlives instances; the first initLruCache call creates it once.
	 */
	private static LruCache<String, Bitmap> lruCache;
	private final int maxwidth;
	private final int maxheight;

	public FileBitmapMemoryCache(Context context, int maxwidth, int maxheight) {
		this.maxwidth = maxwidth;
		this.maxheight = maxheight;
	}

	public void initLruCache() {
		if (lruCache == null) {
			// The budget is one eighth of the heap limit in bytes, matching sizeOf; a 256 MB heap
			// allows 32 MB of bitmaps.
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			lruCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount();
				}
			};
		}
	}

	public void loadBitmap(final String path, final ImageView imageView) {
		initLruCache();
		// A null path skips the lookup, and further down it shows the placeholder without starting
		// a task.
		Bitmap bitmap = path == null ? null : lruCache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.pic);
		if (path == null) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// Runs on a background thread; ratio shrinks whatever the sampling left larger
				// than the bounds.
				return BitmapOptionUtil.ratio(BitmapOptionUtil.decodeSampledBitmapFromSDcard(path, maxwidth, maxheight), maxwidth, maxheight);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Null means decoding failed, for example because the file is missing or
				// unreadable, and the failure image replaces the placeholder.
				if (result == null) {
					imageView.setImageResource(R.drawable.fail);
				} else {
					lruCache.put(path, result);
					// 列表项被复用(标签换成了别的路径)后不再显示这张图
					Object tag = imageView.getTag();
					// A view without a String tag always receives the image.
					if (!(tag instanceof String) || path.equals(tag)) {
						imageView.setImageBitmap(result);
					}
				}
			}
		}.execute();
	}
}
