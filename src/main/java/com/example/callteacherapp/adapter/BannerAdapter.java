/*
 * PagerAdapter whose pages are the supplied ImageViews themselves. Each one is added to the pager
 * when its page is instantiated and removed when the page is destroyed.
 */
package com.example.callteacherapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图的页面适配器: 每页为一张图片
 */
public class BannerAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	public BannerAdapter(List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return imageViews == null ? 0 : imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position);
		// A view can have only one parent, so destroyItem must remove it before the pager can add
		// it again.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
