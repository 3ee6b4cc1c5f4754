/*
 * Volley image listener that drives a single ImageView. The constructor shows the default image at
 * once. A response with a bitmap replaces it, a response without one falls back to the default,
 * and an error shows the error image. A resource id of 0 means no image for that case.
 */
package com.example.callteacherapp.cache;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.example.callteacherapp.tool.DebugLog;

public class MyImageListener implements ImageLoader.ImageListener
{
	private static final String TAG = MyImageListener.class.getSimpleName();

	private ImageView mImageView;
	private int defaultImageResource;
	private int errorImageResource;

	public MyImageListener(ImageView view, int defaultImageResId,
			int errorImageResId)
	{
		this.mImageView = view;
		this.defaultImageResource = defaultImageResId;
		this.errorImageResource = errorImageResId;
		if (mImageView != null)
		{
			mImageView.setImageResource(defaultImageResId);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error)
	{
		DebugLog.userLog(TAG, error.getMessage());
		if (errorImageResource != 0)
		{
			mImageView.setImageResource(errorImageResource);
		}
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
	{
		if (response.getBitmap() != null)
		{
			mImageView.setImageBitmap(response.getBitmap());
		} else if (defaultImageResource != 0)
		{
			// Volley first calls back immediately with a null bitmap while the request is still
			// loading, so this keeps the placeholder shown until the real bitmap arrives.
			mImageView.setImageResource(defaultImageResource);
		}

	}
}
