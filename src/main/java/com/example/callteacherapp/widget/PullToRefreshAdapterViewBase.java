/*
 * Supplies the adapter-view part of pull-to-refresh. It has pass-through setters for the wrapped
 * list and places the empty view inside the refreshable view's wrapper frame. It also has the
 * readiness tests that PullToRefreshBase asks before starting a pull, and the start test allows
 * for header rows the subclass adds itself through getOwnHeaderRows.
 */
package com.example.callteacherapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * The pull-to-refresh wrapper for list-like views: the adapter, the item click and scroll
 * listeners and the empty view go to the wrapped view.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	/**
	 * The empty view currently in the wrapper, removed when another one is set.
	 */
	private View mEmptyView;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		((AdapterView<ListAdapter>) mRefreshableView).setAdapter(adapter);
	}

	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mRefreshableView.setOnScrollListener(listener);
	}

	public void setSelection(int position) {
		mRefreshableView.setSelection(position);
	}

	/**
	 * Shows emptyView over the wrapped view while its adapter is empty. The view is moved into
	 * this layout from wherever it was.
	 */
	public final void setEmptyView(View emptyView) {
		FrameLayout wrapper = getRefreshableViewWrapper();
		// The previous empty view leaves the wrapper first, so only one is ever stacked there.
		if (mEmptyView != null) {
			wrapper.removeView(mEmptyView);
		}
		if (emptyView != null) {
			// Being clickable, it takes taps itself rather than letting them reach the list below.
			emptyView.setClickable(true);
			ViewParent parent = emptyView.getParent();
			// A view can have only one parent, and addView would throw if it still had one.
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(emptyView);
			}
			// Added after the list, it is drawn above the list and fills the frame.
			wrapper.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// The internal lists send setEmptyView back here. setEmptyViewInternal reaches the
		// platform method without looping back.
		if (mRefreshableView instanceof EmptyViewMethodAccessor) {
			((EmptyViewMethodAccessor) mRefreshableView).setEmptyViewInternal(emptyView);
		} else {
			mRefreshableView.setEmptyView(emptyView);
		}
		mEmptyView = emptyView;
	}

	@Override
	protected boolean isReadyForPullStart() {
		// With no adapter, no items or no laid-out rows there is nothing to scroll, so both ends
		// count as reached.
		if (mRefreshableView.getAdapter() == null || mRefreshableView.getAdapter().isEmpty()
				|| mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// The first row must be the first position or one of this class's own header rows, and its
		// top must not sit above the top padding. For a list with one own header, first visible
		// position 1 with its top at the padding still counts.
		return mRefreshableView.getFirstVisiblePosition() <= getOwnHeaderRows()
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	/** Rows of no height this class puts before the adapter's (they never show as the first child). */
	int getOwnHeaderRows() {
		return 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		if (mRefreshableView.getAdapter() == null || mRefreshableView.getAdapter().isEmpty()
				|| mRefreshableView.getChildCount() == 0) {
			return true;
		}
		// getCount includes header and footer rows, so this is the last index of the list, not of
		// the adapter.
		int lastIndex = mRefreshableView.getCount() - 1;
		if (mRefreshableView.getLastVisiblePosition() < lastIndex) {
			return false;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// The last row must end within the bottom padding, not just be partly visible.
		return last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
