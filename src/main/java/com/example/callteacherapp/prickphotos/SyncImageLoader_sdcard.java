/*
 * Loads MediaStore mini thumbnails by image id into ImageViews and keeps them in the shared
 * BitmapLruCache, keyed by the id as a string. loadImageThread shows a cached bitmap at once, or
 * else a placeholder, and starts a BitmapWorkerTask. The task blocks while lock() has paused
 * loading, then uses firstLoad and the setLoadLimit window to decide whether to fetch. Every view
 * update is posted through handler because fetching runs on a background thread.
 */
package com.example.callteacherapp.prickphotos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.torritix.coacher.R;
import com.example.callteacherapp.cache.BitmapLruCache;

public class SyncImageLoader_sdcard {
	/**
	 * 图片缓存
	 */
	private BitmapLruCache bitmapLruCache ;
	private Object lock = new Object();
	/**
	 * Written by callers and read by worker threads, hence volatile; it is the wait condition
	 * guarded by lock.
	 */
	private volatile boolean mAllowLoad = true;// 允许加载
	/**
	 * Cleared by lock() and set again only by restore(), so once a pause has happened only
	 * positions inside the load window are fetched.
	 */
	private boolean firstLoad = true;// 是初次加载
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	private Activity activity;
	/**
	 * Bound to the constructing thread's looper, so posted Runnables run on the main thread when
	 * the loader is built there.
	 */
	final Handler handler = new Handler();
	
	public SyncImageLoader_sdcard(Activity activity) {
		this.activity=activity;
		bitmapLruCache=BitmapLruCache.getInstance();
	}

	
	/**
	 * 保存图片信息到内存中
	 * 
	 * @param key
	 *            缓存的key，在此用图片id
	 * @param bitmap
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored under a key is kept and later ones are dropped.
		if (getBitmapFromMemCache(key) == null) {
			bitmapLruCache.put(key, bitmap);
		}
	}
	/**
	 * 从内存中读取图片信息
	 * 
	 * @param key
	 *            图片id
	 * @return
	 */
	public Bitmap getBitmapFromMemCache(String key) {	
		return bitmapLruCache.get(key);
	}
	
	
	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		// Stores start minus one, so setLoadLimit(5, 10) admits positions 4 through 10; an
		// inverted range keeps the previous window.
		mStartLoadLimit = startLoadLimit - 1;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * 恢复
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * 锁住
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	/**
	 * 解锁
	 */
	public void unlock() {
		mAllowLoad = true;
		// notifyAll requires holding lock; it wakes every paused task to recheck mAllowLoad.
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 从SDcard有选择的使用多线程加载缩略图
	 * @param gv_position
	 *            习惯用GridView 元素的位置position来表示 ， 每个imageView都有一个对应的position
	 * @param resWidth
	 * @param resheight
	 * @param imageId
	 *            相当于url一样，用来保存到内存中的key
	 * @param mimageview
	 */
	public void loadImageThread(final Integer gv_position,
			final Integer resWidth, final Integer resheight,
			final Integer imageId, final ImageView mimageview) {

		String str_imageId="" + imageId;
		final Bitmap bitmap = getBitmapFromMemCache(str_imageId);
		if (bitmap != null) {
			handler.post(new Runnable() {
				public void run() {
					mimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mimageview.setImageBitmap(bitmap);
				}
			});
		} else {
			// The placeholder stays if the task decides not to fetch this position.
			handler.post(new Runnable() {
				public void run() {
					mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
					mimageview.setImageResource(R.drawable.pic);
				}
			});
			BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(
					gv_position, resWidth, resheight, mimageview);
			bitmapWorkerTask.execute(imageId);
		}
	}

	/**
	 * AsyncTask子类，在后台加载缩略图
	 */
	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap> {

		private String imageUrl;
		private Integer gv_position;
		private Integer resWidth;
		private Integer resheight;
		private ImageView mimageview;

		public BitmapWorkerTask(Integer gv_position, Integer resWidth,
				Integer resheight, ImageView mimageview) {
			super();
			this.gv_position = gv_position;
			this.resWidth = resWidth;
			this.resheight = resheight;
			this.mimageview = mimageview;
		}

		protected Bitmap doInBackground(Integer... params) {
			// The pause is checked under the lock when the task starts running, and again after each wake.
			synchronized (lock) {
				while (mAllowLoad == false) {// 如果在滚动就先锁住
					try {
						lock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			// An interrupted wait leaves mAllowLoad false, so neither fetch below runs.
			if (mAllowLoad && firstLoad) {
				loadImageFromSDcard(params[0], gv_position, resWidth,
						resheight, mimageview);
			}
			// With the window still at its initial 0 to 0, only position 0 passes this test.
			if (mAllowLoad && gv_position <= mStopLoadLimit
					&& gv_position >= mStartLoadLimit) {
				loadImageFromSDcard(params[0], gv_position, resWidth,
						resheight, mimageview);
			}
			return null;
		}
	}

	private void loadImageFromSDcard(final Integer imageId,
			final Integer gv_position, Integer resWidth, Integer resheight,
			final ImageView mimageview) {
		final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
				activity.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND,
				null);

		if (bitmap == null) {
			// Caching the failure image under the id makes later loadImageThread calls show it
			// from the cache without querying again.
			final Bitmap failBitmap=BitmapFactory.decodeResource(activity.getResources(), R.drawable.fail);
			addBitmapToMemoryCache(String.valueOf(imageId),failBitmap);
			handler.post(new Runnable() {
				public void run() {
					mimageview.setScaleType(ImageView.ScaleType.FIT_XY);
					mimageview.setImageBitmap(failBitmap);
					}
			});
		} else {
			// 将获得的bitmap比例缩放，图片之后显示
			final Bitmap ratioBitmap = BitmapOptionUtil.ratio(bitmap,
					resheight, resheight);
			// The scaled copy is what gets cached, so later cache hits reuse it.
			addBitmapToMemoryCache(String.valueOf(imageId),ratioBitmap);
			handler.post(new Runnable() {
				public void run() {
					mimageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
					mimageview.setImageBitmap(ratioBitmap);
				}
			});
		}
	}

	/**
	 * 获取图片的回调
	 */
	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Bitmap bitmap);

		public void onError(Integer t);
	}


	
}
