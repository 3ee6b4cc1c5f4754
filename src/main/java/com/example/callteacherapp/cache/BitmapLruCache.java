/*
 * Keeps decoded bitmaps in a byte-sized in-memory LRU cache that serves as Volley's ImageLoader
 * image cache. One lazily created instance is shared. getBitmap checks memory first. On a miss it
 * decodes the raw bytes of the request queue's disk cache entry and stores the result back in
 * memory. putBitmap stores the bitmaps the loader hands in.
 */
package com.example.callteacherapp.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.Cache;
import com.android.volley.toolbox.ImageLoader;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.tool.DebugLog;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	private static BitmapLruCache mBitmapLruCache = null;

	private BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	public static BitmapLruCache getInstance() {
		if (mBitmapLruCache == null) {
			// The budget is one eighth of the maximum heap, counted in bytes to match sizeOf; a
			// 256 MB heap gives about 32 MB of bitmaps.
			int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			mBitmapLruCache = new BitmapLruCache(maxCacheSize);
		}
		return mBitmapLruCache;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// Charges each entry its pixel storage in bytes, for example 100 rows of 400 bytes each
		// cost 40000 of the budget.
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		DebugLog.userLog("get bitMap cache", url);
		Bitmap bitmap = get(url);
		if (bitmap == null) {
			// fall back to the Volley disk cache; the first 6 chars of the key are the size prefix
			Cache cache = BaseApplication.getInstance().getRequestQueue()
					.getCache();
			Cache.Entry entry = cache.get(url.substring(6));
			if (entry != null) {
				byte[] data = entry.data;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Storing the decoded bitmap lets the next lookup for the same key skip decoding.
				put(url, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		// Null or empty keys are silently ignored and nothing is cached for them.
		if (url != null && !url.equals("")) {
			DebugLog.userLog("put bitMap cache", url);
			put(url, bitmap);
		}
	}

}
