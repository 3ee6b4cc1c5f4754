/*
 * Wraps a ScrollView in pull-to-refresh. Its readiness tests come from the scroll position and the
 * first child's height, and any child added to this view is moved into the ScrollView.
 */
package com.example.callteacherapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. Children declared inside this view in XML go into the
 * ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		// A generated id that is unique among the app's generated ids.
		sv.setId(View.generateViewId());
		return sv;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The constructor's own strips are added through super directly; anything else (the XML
		// content) belongs to the ScrollView.
		mRefreshableView.addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The start is reached only when the view is not scrolled at all.
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		if (child == null) {
			// With no content there is nothing to scroll, so the end counts as reached.
			return true;
		}
		// For a 1500 px child in a 1000 px view, the end is reached at scroll 500. A child shorter
		// than the view gives a negative bound, so it always counts as reached.
		return mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}
}
