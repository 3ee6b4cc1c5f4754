/*
 * Wraps a ListView in pull-to-refresh with one empty header row of its own, reported through
 * getOwnHeaderRows so the top test still works. Start-end pull distances are forwarded to an
 * optional OnHeaderScrollListener together with the refreshing and top flags.
 */
package com.example.callteacherapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView. The ListView gets one (empty) header row of its own, so
 * item positions given to its listeners are one above the adapter index.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	/** Told how far the list is pulled down at its top. */
	public interface OnHeaderScrollListener {
		void onHeaderScroll(boolean isRefreashing, boolean istop, int value);
	}

	private OnHeaderScrollListener mOnHeaderScrollListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		mOnHeaderScrollListener = listener;
	}

	@Override
	void onPullDistanceChanged(int value) {
		if (mOnHeaderScrollListener != null) {
			// istop is the current result of isReadyForPullStart. value is 0 when a pull ends or
			// when the end end is pulled.
			mOnHeaderScrollListener.onHeaderScroll(isRefreshing(), isReadyForPullStart(), value);
		}
	}

	@Override
	int getOwnHeaderRows() {
		// Matches the one header added in createRefreshableView, so first visible position 1 still
		// counts as the top.
		return 1;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		InternalListView lv = new InternalListView(context, attrs);
		lv.setId(android.R.id.list);
		// The loading header row that the list keeps at position 0.
		FrameLayout headerFrame = new FrameLayout(context);
		// The empty frame has no height, and the false flag makes the row not selectable.
		lv.addHeaderView(headerFrame, null, false);
		return lv;
	}

	class InternalListView extends ListView implements EmptyViewMethodAccessor {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routes through the wrapper, which calls setEmptyViewInternal after moving the view
			// into its frame.
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// The platform method, reached without looping back to the wrapper.
			super.setEmptyView(emptyView);
		}
	}
}
