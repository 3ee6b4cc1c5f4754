/*
 * Wraps a GridView in pull-to-refresh. Its inner grid sends setEmptyView back through the wrapper,
 * which places the view in its own frame.
 */
package com.example.callteacherapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Pull-to-refresh around a GridView (no header rows: positions are adapter indexes).
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gv = new InternalGridView(context, attrs);
		// Gives the grid the platform's list id.
		gv.setId(android.R.id.list);
		return gv;
	}

	class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			// Routes through the wrapper, which calls setEmptyViewInternal after moving the view
			// into its frame.
			PullToRefreshGridView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// The platform method, reached without looping back to the wrapper.
			super.setEmptyView(emptyView);
		}
	}
}
