/*
 * A ViewPager that reports horizontal drag direction to a listener while still paging normally.
 * Each move event is compared with the point where the finger went down, so the listener can fire
 * many times in one gesture.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPager_forTouchEvent extends ViewPager {

	PointF downP = new PointF();
	PointF curP = new PointF();
	OnTouchMoveListener onTouchMoveListener;

	public ViewPager_forTouchEvent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPager_forTouchEvent(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent arg0) {
		return super.onInterceptTouchEvent(arg0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		curP.x = event.getX();
		curP.y = event.getY();

		// getAction is not masked, so pointer actions from a second finger fall to default.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			downP.x = event.getX();
			downP.y = event.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			boolean isRight;
			// A drag to the right of the down point counts as right, and zero or negative counts
			// as left. For example, down at x=100 then a move to 130 gives true, while a move back
			// to 100 gives false.
			if (curP.x - downP.x > 0)
			{
				isRight = true;// 向右滑动
			} else {
				isRight = false;// 向左滑动
			}
			if (onTouchMoveListener != null) {
				onTouchMoveListener.OnTouchMove(isRight);
			}
			break;
		default:
			break;

		}
		// Always passes the event on, so the pager still scrolls whatever the listener does.
		return super.onTouchEvent(event);
	}

	public interface OnTouchMoveListener {
		void OnTouchMove(boolean isRight);
	}

	public void setOnTouchMoveListener(OnTouchMoveListener onTouchMoveListener) {
		this.onTouchMoveListener = onTouchMoveListener;
	}

}
