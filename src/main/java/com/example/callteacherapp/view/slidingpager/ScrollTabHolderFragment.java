/*
 * Base page for the sliding tabs. It stores a tab id and a ScrollTabHolder that the adapter hands
 * in, which subclasses reach through the protected field to report their list scrolling. The two
 * callback methods are empty, so a subclass overrides only the ones it needs.
 */
package com.example.callteacherapp.view.slidingpager;

import android.support.v4.app.Fragment;
import android.widget.AbsListView;

/**
 * A page of the sliding tabs: it knows its tab id and passes its list's scrolling to the
 * {@link ScrollTabHolder} set by the adapter (the activity with the shared header).
 */
public abstract class ScrollTabHolderFragment extends Fragment implements ScrollTabHolder {

	/**
	 * Set again by the adapter each time the page is handed out; null until an adapter gives it a
	 * listener.
	 */
	protected ScrollTabHolder scrollTabHolder;
	private int fragmentId;

	public void setScrollTabHolder(ScrollTabHolder scrollTabHolder) {
		this.scrollTabHolder = scrollTabHolder;
	}

	public int getFragmentId() {
		return fragmentId;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int pagePosition) {
	}

	@Override
	public void onHeaderScroll(boolean header, boolean stopreset, int position, int locationY) {
	}
}
