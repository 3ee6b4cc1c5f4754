/*
 * Registers itself as the bound ViewPager's page change listener, records the selected page, and
 * draws one dot per adapter item. Scroll and state events are only forwarded to the optional
 * listener.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of small circles under a ViewPager, one per page; the current page's circle is filled.
 * Page changes of the bound pager are passed on to the listener set here.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Dot radius of 3dp in pixels; the spacing and the measured size are multiples of it.
	 */
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
		mPaintPage.setStyle(Paint.Style.FILL);
		mPaintPage.setColor(Color.LTGRAY);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.DKGRAY);
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Binding the same pager again does nothing.
		if (mViewPager == view) {
			return;
		}
		// The old pager's listener is removed so that pager stops moving these dots.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		// An adapter is required because the dot count comes from it.
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// Starts from the pager's current page.
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Binds first, since setCurrentItem throws while no pager is bound.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mViewPager.setCurrentItem(item);
		// Sets the page here too, so the dot moves even when the pager sends no selection event.
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// requestLayout is needed because the measured width depends on the page count.
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		// Zero when unbound or when the adapter is gone, which draws nothing.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection moves the filled dot; scrolling does not move it partway.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Dots of diameter 2r with a 2r gap, plus one pixel: 3 pages at r = 6 need 36 + 24 + 1 =
		// 61 px plus padding. With no pages the sum can go below zero, hence the max with 0 below.
		int wantW = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * mRadius + (count - 1) * mRadius * 2 + 1);
		int wantH = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(Math.max(wantW, 0), widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// Centers are 4r apart (one diameter plus one gap) and the row is centered on the view: 3
		// pages at r = 6 put centers at W/2 - 24, W/2 and W/2 + 24.
		float step = mRadius * 4;
		float total = (count - 1) * step;
		float startX = getWidth() / 2f - total / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// A current page outside 0..count-1 leaves every dot unfilled.
			canvas.drawCircle(startX + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}
}
