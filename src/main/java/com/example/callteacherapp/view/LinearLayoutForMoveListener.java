package com.example.callteacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells its {@link OnTouchMoveListener} when a finger slides over it (used to
 * close the soft keyboard). The touch itself still goes to the children.
 */
public class LinearLayoutForMoveListener extends LinearLayout {

	public interface OnTouchMoveListener {
		void OnTouchMove();
	}

	private OnTouchMoveListener mOnTouchMoveListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;

	public LinearLayoutForMoveListener(Context context) {
		this(context, null);
	}

	public LinearLayoutForMoveListener(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnTouchMoveListener(OnTouchMoveListener listener) {
		mOnTouchMoveListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mOnTouchMoveListener != null
					&& (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
				mOnTouchMoveListener.OnTouchMove();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
