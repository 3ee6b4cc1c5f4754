/*
 * A ViewPager that stops handling touches on page index 2 while isScrollView is true. There both
 * interception and touch handling return false, so the pager neither steals nor consumes gestures
 * and its children receive them. Any touch handled on another page resets the flag to true, so a
 * setScrollView(false) call lasts only until then.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager_forTouchEvent2 extends ViewPager {
	PointF downP = new PointF();
	PointF curP = new PointF();
	OnTouchMoveListener onTouchMoveListener;

	public ViewPager_forTouchEvent2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPager_forTouchEvent2(Context context) {
		super(context);
	}

	/**
	 * True by default, so page 2 starts out ignoring swipes.
	 */
	private boolean isScrollView = true;

	public void setScrollView(boolean inScrollView) {
		this.isScrollView = inScrollView;
	}

	private static final int ISLEFT = -1;
	private static final int ISRIGHT = 1;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		if (getCurrentItem() != 2) {
			isScrollView = true;
			return super.onInterceptTouchEvent(arg0);
		} else {
			if (getCurrentItem() == 2 && this.isScrollView) {
				return false;
			} else {
				return super.onInterceptTouchEvent(arg0);
			}
		}
	}

	/**
	 * Returns ISRIGHT or ISLEFT for a move, relative to the last down point it recorded, and 0 for
	 * down and any other action. The down event must pass through it first for the comparison to
	 * mean anything.
	 */
	private int getSlideDirection(MotionEvent event) {
		curP.x = event.getX();
		curP.y = event.getY();

		int isRight = 0;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downP.x = event.getX();
			downP.y = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (curP.x - downP.x > 0)
			{
				isRight = ISRIGHT;// 向右滑动
			} else {
				isRight = ISLEFT;// 向左滑动
			}
			break;
		default:
			break;
		}
		return isRight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Applies the same page-2 rule as onInterceptTouchEvent, so both paths agree on when the
		// pager takes part.
		if (getCurrentItem() != 2) {
			isScrollView = true;
			return super.onTouchEvent(event);
		} else {
			if (getCurrentItem() == 2 && this.isScrollView) {
				return false;
			} else {
				return super.onTouchEvent(event);
			}
		}
	}

	public interface OnTouchMoveListener {
		void OnTouchMove(boolean isRight);
	}

	public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
		this.onTouchMoveListener = onTouchMoveListener;
	}

}
