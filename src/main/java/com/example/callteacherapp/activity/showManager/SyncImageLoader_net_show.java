/*
 * Loads network images into ImageViews and keeps them in an in-memory LruCache keyed by URL.
 * loadImageThread shows a cached bitmap or a placeholder, then starts a BitmapWorkerTask. The task
 * checks the data-saving setting, blocks while lock() is in effect until unlock(), and passes the
 * URL to a Volley ImageRequest. Results return to the main thread through the handler and are set
 * only if viewUrls still maps the view to that URL, so recycled views skip stale images. lock,
 * unlock, restore and setLoadLimit change the flags and position window that the tasks read.
 */
package com.example.callteacherapp.activity.showManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.util.NetworkUtil;

/**
 * 异步网络图片加载类
 *
 */
public class SyncImageLoader_net_show {

	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Monitor that waiting tasks block on and that unlock() notifies.
	 */
	private Object lock = new Object();
	private boolean mAllowLoad = true;
	/**
	 * While set, tasks load whatever their list position.
	 */
	private boolean firstLoad = true;
	/**
	 * Window of list positions allowed to load once firstLoad is cleared; both ends are inclusive.
	 */
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	// 存储读取图片状态的Preference
	private static final String ISLOADIMAGE = "isLoadImage";
	private SharedPreferences settingSP;
	private Activity activity;
	final Handler handler = new Handler();
	/**
	 * Holds the latest URL requested for each view; weak keys keep the map from holding views
	 * alive.
	 */
	private final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	


	public SyncImageLoader_net_show(Activity  activity) {
		this.activity=activity;
		this.initLruCache();
		this.settingSP=BaseApplication.getInstance().getSettingSP();
	}

	public  LruCache<String, Bitmap> initLruCache() {

		// 获取到可用内存的最大值，使用内存超出这个值会引起OutOfMemory异常。
		// LruCache通过构造函数传入缓存值，以KB为单位。
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// 使用最大可用内存值的1/8作为缓存的大小。
		int cacheSize = maxMemory / 8;
		
			// Both the limit and sizeOf are in KB. For example, a 256 MB heap gives 262144 KB and
			// a 32768 KB cache, and a 300x200 ARGB_8888 bitmap counts as 234.
			mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@SuppressLint("NewApi")
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// 重写此方法来衡量每张图片的大小，默认返回图片数量。
					return bitmap.getByteCount() / 1024;

				}
			};
		return mMemoryCache;
	}

	/**
	 * 将一张图片存储到LruCache中。
	 * 
	 * @param key
	 *            LruCache的键，这里传入图片的URL地址。
	 * @param bitmap
	 *            LruCache的值，这里传入从网络上下载的Bitmap对象。
	 */
	public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// The first bitmap stored for a key is kept, so a cached fail image for a URL keeps being
		// served until it is evicted.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	/**
	 * 从LruCache中获取一张图片，如果不存在就返回null。
	 * 
	 * @param key
	 *            LruCache的键，这里传入图片的URL地址。
	 * @return 对应传入键的Bitmap对象，或者null。
	 */
	public  Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		// An inverted range is ignored. The start is widened by two, so setLoadLimit(10, 20) lets
		// positions 8 to 20 load.
		mStartLoadLimit = startLoadLimit - 2;
		mStopLoadLimit = stopLoadLimit;
	}

	/**
	 * Sets both flags back, so the next tasks load without regard to the position window.
	 */
	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	/**
	 * New tasks wait in doInBackground, and clearing firstLoad means that after unlock only
	 * positions inside the window load.
	 */
	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	/**
	 * Wakes every waiting task but leaves firstLoad cleared.
	 */
	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public void  loadImageThread(final Integer lv_position,final Integer resWidth,final Integer resheight, 
			String imageUrl,final ImageView imageview) {
		// Recorded before the cache check so callbacks for URLs this view asked for earlier are
		// ignored.
		viewUrls.put(imageview, imageUrl);
		String imageKey=imageUrl;
		// A null URL skips the cache and goes to the task, where loadImageFromUrl shows the fail
		// drawable.
		Bitmap bitmap=imageKey==null?null:getBitmapFromMemCache(imageKey);
		if(bitmap!=null){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
						imageview.setImageBitmap(bitmap);
		
				}
			});
		
		}
		else{
			// On a cache miss the placeholder is shown before the download starts.
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Bitmap bitmap1=BitmapFactory.decodeResource(activity.getResources(), R.drawable.plugin_camera_no_pictures);
					imageview.setImageBitmap(bitmap1);
				}
			}); 
	    		BitmapWorkerTask	_bitmapWorkerTask = new BitmapWorkerTask(lv_position,resWidth,resheight,imageview);
			// From API 11 on, execute runs tasks one at a time, so a task waiting on lock holds up
			// every task queued behind it.
			_bitmapWorkerTask.execute(imageUrl);
	    	}
}	
	
	
	/**
	 * 异步任务
	 * 下载图片 设置图片背景 是否启用线程锁状态
	 *
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView imageview;
		private Integer lv_position;
		private Integer resWidth;
		private String imageUrl;
		private Integer resheight;
		
		public BitmapWorkerTask(final Integer lv_position,final Integer resWidth,final Integer resheight, 
				final ImageView imageview) {
			this.lv_position=lv_position;
			this.resWidth=resWidth;
			this.resheight = resheight;
			this.imageview=imageview;

		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// The task skips the load while data-saving is on and the phone is not on Wi-Fi, and
			// waits while loading is locked. Only unlock() wakes it.
			if (isStopLoadImage()) {
				return null;
			}
			if (!mAllowLoad) {
				synchronized (lock) {
					try {
						while (!mAllowLoad) {
							lock.wait();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// The first-load check ignores the position window; the check below applies the
			// window, e.g. after setLoadLimit(10, 20) position 5 loads only while firstLoad is
			// still set.
			if (mAllowLoad && firstLoad) {
				loadImageFromUrl(params[0], lv_position, resWidth, resheight, imageview);
			}
			if (mAllowLoad && lv_position <= mStopLoadLimit && lv_position >= mStartLoadLimit) {
				loadImageFromUrl(params[0], lv_position, resWidth, resheight, imageview);
			}
			// Images reach the view through loadImageFromUrl's callbacks, so onPostExecute is not
			// used.
			return null;
		}

	}

	/**
	 * 从网络获取图片资源
	 */
	private void loadImageFromUrl(final String url, final Integer lv_postion, final Integer resWidth, final Integer resheight, 
			final ImageView imageview) {
	     // A null or non-http URL posts the fail drawable, and caches it when the URL is not null.
	     // startsWith("http") also accepts https.
	     if(url==null||!url.startsWith("http")){
	    	 handler.post(new Runnable() {
					
					@Override
					public void run() {
						Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.fail);
						if (TextUtils.equals(url, viewUrls.get(imageview))) {
							imageview.setImageBitmap(bitmap);
						}
						if (url != null) {
							addBitmapToMemoryCache(url, bitmap);
						}
					}
				});
	    	 return;
	     }
		// 设置回调
		ImageRequest imageRequest = new ImageRequest(url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(final Bitmap bitmap) {
						if (bitmap != null) {
							//放到main线程 中去
							handler.post(new Runnable() {
								
								@Override
								public void run() {
										if (TextUtils.equals(url, viewUrls.get(imageview))) {
											imageview.setImageBitmap(bitmap);
										}
										
										}
								});
							addBitmapToMemoryCache(url, bitmap);

						} else {
							Bitmap bitmap1 = BitmapFactory.decodeResource(activity.getResources(),R.drawable.fail);
							if (TextUtils.equals(url, viewUrls.get(imageview))) {
								imageview.setImageBitmap(bitmap1);
							}
							addBitmapToMemoryCache(url, bitmap1);
							}
					}
				}, /* maxWidth */resWidth, /* maxHeight */resheight,
				Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 主线程
						handler.post(new Runnable() {
							
							@Override
							public void run() {
									Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),R.drawable.fail);
									if (TextUtils.equals(url, viewUrls.get(imageview))) {
										imageview.setImageBitmap(bitmap);
									}
									// Errors cache the fail drawable under the URL, so later
									// requests for it show the failure without retrying until it
									// is evicted.
									addBitmapToMemoryCache(url,bitmap);
								}
						});
						
					}
				});
		// 将请求添加到请求队列
		BaseApplication.getInstance().addToRequestQueue(imageRequest);
	}
	


	public interface OnImageLoadListener {
		public void onImageLoad(Integer t, Integer resWidth, Bitmap bitmap);
		public void onError(Integer t, Integer resWidth);
	}

	/**
	 * 判断在当前网络状态下，是否可以下载图片：当不是wifi，并且“开启省流量模式”时不加载。
	 * 
	 * @return 是否停止加载图片
	 */
	private boolean isStopLoadImage() {
		// The preference defaults to true, so loading stops only when it was set false while a
		// non-Wi-Fi connection is up; with no connection this returns false and the request goes
		// ahead.
		if(!settingSP.getBoolean(ISLOADIMAGE, true) && NetworkUtil.isNetworkConnected() && !NetworkUtil.isWifi(activity)){
			return true;
		}
		return false;
		
	}

}
