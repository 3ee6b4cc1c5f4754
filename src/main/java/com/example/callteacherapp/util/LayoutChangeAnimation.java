/*
 * Animates a view's layout height between 0 and its full height over DURATION ms by rewriting
 * LayoutParams.height on every frame and requesting layout.
 */
package com.example.callteacherapp.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开/收起一个View的高度动画
 */
public class LayoutChangeAnimation {

	private static final int DURATION = 250;

	public static void expand(final View view) {
		// Measures at the parent's exact width with unbounded height to learn the natural height,
		// so the parent must already be laid out.
		view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = view.getMeasuredHeight();
		// Height is set to 0 before the view becomes visible, so it starts collapsed.
		view.getLayoutParams().height = 0;
		view.setVisibility(View.VISIBLE);
		animate(view, 0, targetHeight, false);
	}

	public static void collapse(final View view) {
		// Starts from the last measured height, so the view must already have been measured.
		animate(view, view.getMeasuredHeight(), 0, true);
	}

	private static void animate(final View view, final int from, final int to, final boolean goneAtEnd) {
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// On the last frame, expand switches to WRAP_CONTENT, while collapse restores the
				// starting height and then hides the view.
				if (interpolatedTime == 1) {
					view.getLayoutParams().height = goneAtEnd ? from : ViewGroup.LayoutParams.WRAP_CONTENT;
					if (goneAtEnd) {
						view.setVisibility(View.GONE);
					}
				} else {
					// Linear in interpolatedTime: going from 0 to 200, t = 0.5 gives 100.
					view.getLayoutParams().height = from + (int) ((to - from) * interpolatedTime);
				}
				view.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				return true;
			}
		};
		animation.setDuration(DURATION);
		view.startAnimation(animation);
	}
}
