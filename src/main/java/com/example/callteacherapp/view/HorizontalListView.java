/*
 * Builds one child per adapter item and lays the children left to right, shifted by a scroll
 * offset that drags change. Data changes only set a flag, and children are rebuilt on the next
 * measure or layout. Touches reach the children first, then a GestureDetector that scrolls on
 * drags and turns taps into item clicks.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its items out in one horizontal row, scrolled sideways with the
 * finger. A tap on an item calls the OnItemClickListener with that item's adapter position.
 * All items are made at once (the lists shown here are short).
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the first measure builds the children.
	 */
	private boolean mDataChanged = true;
	/**
	 * Pixels the row is shifted left, kept within 0..mMaxOffsetX.
	 */
	private int mOffsetX;
	/**
	 * Recomputed on each layout as total child width minus visible width, never below 0.
	 */
	private int mMaxOffsetX;
	/**
	 * Child index and adapter position coincide, since every item has a child, in order.
	 */
	private int mSelectedPosition = INVALID_POSITION;
	private final GestureDetector mGesture;

	/**
	 * Invalidation is handled like any change and only marks the children stale.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down makes dispatchTouchEvent report it as handled, so the rest of
				// the gesture keeps arriving.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A mostly horizontal drag stops the parent from intercepting, so a vertical
				// scroller around this view cannot take it over.
				if (Math.abs(distanceX) > Math.abs(distanceY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the previous x minus the current x, so a drag to the left is
				// positive and moves the content left.
				scrollContentBy((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
							&& e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
						// The hit test uses laid-out child bounds, which already include the
						// offset, and passes the child index as the position.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge.
		mOffsetX = 0;
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
			return null;
		}
		return getChildAt(mSelectedPosition);
	}

	/** Marks the item as selected and scrolls it into view. */
	@Override
	public void setSelection(int position) {
		mSelectedPosition = position;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
		View child = getSelectedView();
		if (child != null) {
			int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			// Scrolls by the overhang: with left padding 0 and visible width 300, a child ending
			// at 380 scrolls by 80. Positions come from the last layout, and scrollContentBy
			// clamps the result.
			if (child.getLeft() < getPaddingLeft()) {
				scrollContentBy(child.getLeft() - getPaddingLeft());
			} else if (child.getRight() > getPaddingLeft() + visibleWidth) {
				scrollContentBy(child.getRight() - getPaddingLeft() - visibleWidth);
			}
		}
	}

	private void scrollContentBy(int dx) {
		// With max 500 and offset 480, dx 50 gives 500. Layout is requested only when the offset
		// really changes.
		int newOffset = Math.max(0, Math.min(mMaxOffsetX, mOffsetX + dx));
		if (newOffset != mOffsetX) {
			mOffsetX = newOffset;
			requestLayout();
			invalidate();
		}
	}

	private void rebuildChildren() {
		// The InLayout variants add and remove views without requesting another layout, since this
		// runs inside measure or layout.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// No convert view is passed, so every rebuild makes fresh views.
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
				child.setSelected(i == mSelectedPosition);
			}
		}
		mDataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mDataChanged) {
			rebuildChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int maxChildHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Any width that is not a fixed size, MATCH_PARENT included, is measured unbounded, so
			// each child takes its natural width.
			int childWidthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			// A fixed height is exact; under an unbounded parent a child picks its own height;
			// MATCH_PARENT fills an exact height; otherwise a child gets at most the height inside
			// the padding.
			if (lp.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize), MeasureSpec.EXACTLY);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize), MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only an unbounded width sums the children; under AT_MOST or EXACTLY the whole offered
		// width is taken.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getPaddingLeft() + getPaddingRight();
			for (int i = 0; i < getChildCount(); i++) {
				width += getChildAt(i).getMeasuredWidth();
			}
		}
		// An exact height is used as given; otherwise the tallest child plus padding, capped by an
		// AT_MOST limit.
		int height = heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
				: maxChildHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Data can change after the last measure, so children are rebuilt and measured at the
		// final size before being placed.
		if (mDataChanged) {
			rebuildChildren();
			measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
		}
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		int visibleWidth = (r - l) - getPaddingLeft() - getPaddingRight();
		// Children 800 px wide in total with 300 visible give a max offset of 500; if they shrink
		// to 250, both the max and the offset drop to 0.
		mMaxOffsetX = Math.max(0, total - visibleWidth);
		mOffsetX = Math.min(mOffsetX, mMaxOffsetX);
		int left = getPaddingLeft() - mOffsetX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event whatever the children return, so a drag that starts on a
		// clickable child still scrolls the row.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
