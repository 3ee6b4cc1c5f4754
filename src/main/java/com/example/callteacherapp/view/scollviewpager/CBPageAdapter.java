/*
 * Supplies ViewPager pages from a list of items. For each position the pager asks for, a fresh
 * holder is taken from the CBViewHolderCreator; the holder builds a view and fills it with that
 * position's item. The view is then added to the container and returned as the page key, and
 * removing a page takes that same view out again.
 */
package com.example.callteacherapp.view.scollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One banner page per data item; each page's view comes from a {@link Holder} made by the
 * {@link CBViewHolderCreator}, which also fills it with the item.
 */
public class CBPageAdapter<T> extends PagerAdapter {

	/** Makes one page's view and fills it with that page's data. */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}

	private final CBViewHolderCreator holderCreator;
	private final List<T> mDatas;

	public CBPageAdapter(CBViewHolderCreator holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
		// edited items get new views.
		return POSITION_NONE;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object instantiateItem(ViewGroup container, int position) {
		Holder<T> holder = (Holder<T>) holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		holder.UpdateUI(container.getContext(), position, mDatas.get(position));
		// The returned key is the view itself, which is why isViewFromObject can compare by
		// identity and destroyItem can cast the key back to a View.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
