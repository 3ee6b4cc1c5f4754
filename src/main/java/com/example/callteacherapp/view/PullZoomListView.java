package com.example.callteacherapp.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.coacher.R;

/**
 * A ListView whose first row is the "about me" header (layout fragment_about_me_header). Pulling
 * down while the header is fully shown makes the header taller (its cover picture grows with it,
 * up to half as tall again); letting go springs it back.
 */
public class PullZoomListView extends ListView {

	private static final float MAX_ZOOM = 1.5f;

	private final RelativeLayout mHeaderContainer;
	private int mHeaderHeight;
	private float mLastY = -1;
	private boolean mZooming;

	public PullZoomListView(Context context) {
		this(context, null);
	}

	public PullZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderContainer = new RelativeLayout(context);
		mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LayoutInflater.from(context).inflate(R.layout.fragment_about_me_header, mHeaderContainer, true);
		addHeaderView(mHeaderContainer);
	}

	/** The header row, holding the views of fragment_about_me_header. */
	public RelativeLayout getHeaderContainor() {
		return mHeaderContainer;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getY();
			}
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			boolean headerFullyShown = getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0;
			if (headerFullyShown && (dy > 0 || mZooming)) {
				if (!mZooming) {
					mHeaderHeight = mHeaderContainer.getHeight();
					mZooming = mHeaderHeight > 0;
				}
				if (mZooming) {
					int current = mHeaderContainer.getHeight();
					int target = (int) Math.max(mHeaderHeight,
							Math.min(mHeaderHeight * MAX_ZOOM, current + dy / 2));
					setHeaderHeight(target);
					if (target > mHeaderHeight) {
						return true;
					}
					mZooming = false;
					setHeaderHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mZooming) {
				mZooming = false;
				springBack();
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void springBack() {
		ValueAnimator animator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				setHeaderHeight(value <= mHeaderHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : value);
			}
		});
		animator.start();
	}
}
