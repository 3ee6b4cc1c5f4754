/*
 * Builds one fragment per PageAdapterTab in the constructor and keeps them in an array indexed by
 * tabIndex. A fragment the FragmentManager already holds under the pager's tag is reused instead
 * of being created again. The same array answers getItem, getCount and the scroll-holder map, and
 * setTabHolderScrollingListener gives one ScrollTabHolder to all pages.
 */
package com.example.callteacherapp.view.slidingpager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;

/**
 * The pages of {@link PageAdapterTab}, one fragment each, made once and kept (so getItem returns
 * the very fragment the pager shows). The scrolling listener is handed to every page.
 */
public class SlidingPagerAdapter extends FragmentPagerAdapter {

	private final Context context;
	/**
	 * The same fragments keyed by tab index, for code that needs to address a page's scroll holder
	 * by position.
	 */
	private final SparseArrayCompat<ScrollTabHolder> scrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
	private final ScrollTabHolderFragment[] fragments;
	private ScrollTabHolder listener;

	public SlidingPagerAdapter(FragmentManager fm, Context context, ViewPager pager) {
		super(fm);
		this.context = context;
		PageAdapterTab[] tabs = PageAdapterTab.values();
		fragments = new ScrollTabHolderFragment[tabs.length];
		for (PageAdapterTab tab : tabs) {
			// Reusing the existing fragment keeps getItem returning the instance actually on
			// screen, rather than a new one the pager would never attach.
			ScrollTabHolderFragment fragment = findExisting(fm, pager, tab.tabIndex);
			if (fragment == null) {
				try {
					// A fresh page is made through the tab class's no-argument constructor; any
					// failure surfaces as IllegalStateException naming the tab.
					fragment = (ScrollTabHolderFragment) tab.clazz.newInstance();
				} catch (Exception e) {
					throw new IllegalStateException("cannot create page " + tab, e);
				}
			}
			// Each tabIndex must be distinct and lie within 0 to the number of tabs minus one,
			// since it is used directly as the array index.
			fragments[tab.tabIndex] = fragment;
			scrollTabHolders.put(tab.tabIndex, fragment);
		}
	}

	/** A page the FragmentManager kept from before (e.g. after the activity was recreated). */
	private static ScrollTabHolderFragment findExisting(FragmentManager fm, ViewPager pager, int position) {
		// A pager without an id can have no matching tag, so nothing is looked up.
		if (pager == null || pager.getId() == ViewPager.NO_ID) {
			return null;
		}
		// This is the tag FragmentPagerAdapter gives each page it adds, built from the pager id
		// and the position.
		Object found = fm.findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
		return found instanceof ScrollTabHolderFragment ? (ScrollTabHolderFragment) found : null;
	}

	public void setTabHolderScrollingListener(ScrollTabHolder listener) {
		this.listener = listener;
		for (ScrollTabHolderFragment fragment : fragments) {
			fragment.setScrollTabHolder(listener);
		}
	}

	public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
		return scrollTabHolders;
	}

	/** How many pages the pager should keep alive besides the shown one. */
	public int getCacheCount() {
		// Equal to the page count, which is never less than the number of pages besides the shown
		// one.
		return fragments.length;
	}

	@Override
	public ScrollTabHolderFragment getItem(int position) {
		ScrollTabHolderFragment fragment = fragments[position];
		// The listener is set again here so that a page handed out after the listener changed
		// still reports to the current one.
		fragment.setScrollTabHolder(listener);
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		PageAdapterTab tab = PageAdapterTab.fromTabIndex(position);
		// A position with no matching tab gets no title, which PagerSlidingTabStrip shows as an
		// empty tab.
		return tab == null ? null : context.getString(tab.resId);
	}
}
