/*
 * Loads media-store thumbnails into ImageViews through the shared BitmapLruCache, keyed by the
 * image id as a string. On a cache hit, loadBitmap shows the bitmap at once. On a miss, it shows a
 * placeholder while an AsyncTask fetches the thumbnail and caches it scaled to the max width and
 * height, or caches a failure image. The task then sets its result only if the view still shows
 * the same position.
 */
package com.example.callteacherapp.prickphotos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.torritix.coacher.R;
import com.example.callteacherapp.cache.BitmapLruCache;

public class MicBitmapMemoryCache
{

	private BitmapLruCache bitmapLruCache;
	private Activity activity;
	private int maxwidth;
	private int maxheight;

	

	public MicBitmapMemoryCache(Activity activity,int maxwidth,int maxheight)
	{
		this.activity= activity;
		this.maxwidth = maxwidth;
		this.maxheight = maxheight;
		bitmapLruCache = BitmapLruCache.getInstance();
	}

	public void addBitmapToMemoryCache(String key, Bitmap bitmap)
	{
		// An existing entry is kept, so the first bitmap stored under a key wins.
		if (getBitmapFromMemCache(key) == null)
		{
			bitmapLruCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key)
	{
		
		return bitmapLruCache.get(key);

	}

	public void loadBitmap(int photoID, ImageView imageView,int position)
	{
		final String imageKey = String.valueOf(photoID);
		final Bitmap bitmap = getBitmapFromMemCache(imageKey);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
		else 
		{
			imageView.setImageResource(R.drawable.pic);
			BitmapWorkerTask task = new BitmapWorkerTask(imageView, position);
			task.execute(photoID);
		}

	}

	class BitmapWorkerTask extends AsyncTask<Integer, Void, Bitmap>
	{

		private ImageView imageview;
		private int position;

		public BitmapWorkerTask(ImageView imageview,int position)
		{
			this.imageview = imageview;
			this.position  = position;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params)
		{
			// Runs off the main thread; MINI_KIND asks the media store for its small thumbnail.
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(activity.getContentResolver(), params[0], MediaStore.Images.Thumbnails.MINI_KIND, null);
			
			if(bitmap == null)
			{
				// With no thumbnail, the failure image is cached under this id, so later loads
				// show it without retrying.
				bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.fail);
				addBitmapToMemoryCache(String.valueOf(params[0]), bitmap);
			}
			else 
			{
				Bitmap ratioBitmap = BitmapOptionUtil.ratio(bitmap, maxwidth, maxheight);
				addBitmapToMemoryCache(String.valueOf(params[0]), ratioBitmap);
			}
			// The view receives the unscaled thumbnail, while the cache holds the scaled copy.
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap resultBitmap)
		{
			
			// The view's tag must be the Integer position set by the caller; a mismatch means the
			// row was recycled for another item, so the result is dropped.
			if((int)imageview.getTag() == position)
			{
				imageview.setImageBitmap(resultBitmap);
			}
			
			super.onPostExecute(resultBitmap);
		}

	}

}
