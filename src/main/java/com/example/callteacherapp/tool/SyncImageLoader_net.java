/*
 * Loads network images into ImageViews for lists, using a shared in-memory bitmap cache first and
 * a queued HTTP image request otherwise. loadImageThread shows a cached bitmap or a placeholder,
 * then starts a BitmapWorkerTask that waits while loading is locked and, when allowed, calls
 * loadImageFromUrl. viewUrls records the latest URL asked for each view, and each network callback
 * checks it, so a late response for an earlier URL is dropped. lock, unlock, restore and
 * setLoadLimit decide which list positions load.
 */
package com.example.callteacherapp.tool;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.BitmapLruCache;

public class SyncImageLoader_net {

	/**
	 * Monitor on which worker tasks wait while mAllowLoad is false; unlock wakes them through it.
	 */
	private Object lock = new Object();
	private boolean mAllowLoad = true;
	/**
	 * While true, workers load every position regardless of the limits; lock clears it and only
	 * restore sets it again.
	 */
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private SharedPreferences settingSP;
	/**
	 * Bound to the Looper of the thread that constructs this loader; every ImageView change is
	 * posted through it, so the loader must be built on the main thread.
	 */
	final Handler handler = new Handler();
	private static final String ISLOADIMAGE = "isLoadImage";
	private Activity activity;
	BitmapLruCache bitmapLruCache;
	/**
	 * Weak keys let discarded views be garbage-collected, and the synchronized wrapper lets puts
	 * and gets from different threads share the map.
	 */
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public SyncImageLoader_net(Activity activity) {
		this.activity = activity;
		bitmapLruCache = BitmapLruCache.getInstance();
		settingSP = BaseApplication.getInstance().getSettingSP();
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key is kept; a later put with the same key is ignored.
		if (getBitmapFromMemCache(key) == null) {
			bitmapLruCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return bitmapLruCache.get(key);
	}

	/**
	 * 回调接口
	 */
	public interface OnImageLoadListener {

		void onImageLoad(Integer t, Integer resCode, Bitmap bitmap);

		void onError(Integer t, Integer resCode);
	}

	/**
	 * 设置加载限制
	 */
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		// Example: setLoadLimit(5, 10) makes positions 3 through 10 eligible, a margin of two
		// below the first position; a start greater than the stop leaves the previous window
		// unchanged.
		mStartLoadLimit = startLoadLimit - 2;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * 重置
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * lock()的时候不加载
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	/**
	 * unlock()的时候加载
	 */
	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			// notifyAll wakes every waiting worker, and each then tests mAllowLoad again before
			// loading.
			lock.notifyAll();
		}
	}
/**
 * 先查内存缓存，没有则显示默认图并异步加载
 * @param lv_position
 * @param resWidth
 * @param resheight
 * @param imageUrl
 * @param imageview
 */
	public void loadImageThread(Integer lv_position, Integer resWidth,Integer resheight, String imageUrl, final ImageView imageview) {

		// Recording the URL first means any pending response for this view's old URL fails the
		// check in loadImageFromUrl and is dropped.
		viewUrls.put(imageview, imageUrl);
		final String imageKey = imageUrl;
		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageview.setImageBitmap(bitmap);
				}
			});
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setImageResource(R.drawable.sport_default);
				}
			});
			// A new task runs for each cache miss; execute passes the URL through as params[0].
			BitmapWorkerTask workerTask = new BitmapWorkerTask(lv_position,resWidth, resheight, imageview);
			workerTask.execute(imageUrl);
		}
	}

	/**
	 * 下载图片并缓存
	 * 
	 * @param url
	 *            图片的url地址
	 */
	private void loadImageFromUrl(final String url, Integer lv_postion,Integer resWidth, Integer resheight, final ImageView imageview) {
		// A null or non-http URL keeps the placeholder and issues no request.
		if (url == null || !url.startsWith("http")) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					imageview.setScaleType(ImageView.ScaleType.FIT_XY);
					imageview.setImageResource(R.drawable.sport_default);
				}
			});
			return;
		}
		// Bitmaps are decoded no larger than resWidth by resheight in ARGB_4444 and are cached
		// under the URL before they are displayed.
		ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(final Bitmap bitmap) {
						if (bitmap != null) {
							addBitmapToMemoryCache(url, bitmap);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (!url.equals(viewUrls.get(imageview))) {
										return;
									}
									// Loaded images use CENTER_CROP, while the placeholder paths
									// use FIT_XY.
									imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
									imageview.setImageBitmap(bitmap);
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (!url.equals(viewUrls.get(imageview))) {
										return;
									}
									imageview.setScaleType(ImageView.ScaleType.FIT_XY);
									imageview.setImageResource(R.drawable.sport_default);
								}
							});
						}
					}
				}, resWidth,
				resheight, Bitmap.Config.ARGB_4444, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!url.equals(viewUrls.get(imageview))) {
									return;
								}
								imageview.setScaleType(ImageView.ScaleType.FIT_XY);
								imageview.setImageResource(R.drawable.sport_default);
							}
						});
					}
				});
		BaseApplication.getInstance().addToRequestQueue(imageRequest);
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private Integer lv_position;
		private ImageView imageview;
		private Integer resWidth;
		private Integer resheight;
		private String imageUrl;

		public BitmapWorkerTask(Integer lv_position, Integer resWidth,Integer resheight, ImageView imageview) {
			this.lv_position = lv_position;
			this.resWidth = resWidth;
			this.resheight = resheight;
			this.imageview = imageview;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// 加载被锁定时等待unlock()
			synchronized (lock) {
				// Waits once rather than in a loop; after a wake-up or an interruption the checks
				// below decide whether to load.
				if (!mAllowLoad) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			// During a first load the position window is ignored.
			if (mAllowLoad && firstLoad) {
				loadImageFromUrl(params[0], lv_position,resWidth, resheight, imageview);
			}

			// Example: with a window of 3 to 10, position 2 is skipped and position 7 loads.
			if (mAllowLoad && lv_position <= mStopLoadLimit&& lv_position >= mStartLoadLimit) {
				loadImageFromUrl(params[0], lv_position,resWidth, resheight, imageview);
			}
			// The request is only enqueued here; the image arrives through the Volley listeners,
			// so the task result is null.
			return null;
		}
	}
}
