/*
 * Shows a ViewPager of pages with a row of dots laid over its bottom edge. setPages builds the
 * adapter and rebuilds the dots, and every page selection recolours the dots through updatePoints.
 * startTurning posts adSwitchTask, which moves one page ahead and posts itself again while the
 * turning flag holds. stopTurning clears that flag and removes the pending post. Touches stop
 * turning on press and restart it on release, but only if it was running at the press.
 */
package com.example.callteacherapp.view.scollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: a ViewPager of pictures with a row of page dots at the bottom. Once started it
 * turns to the next page (after the last: back to the first) every interval until stopped;
 * touching it pauses turning for that touch.
 */
public class ConvenientBanner<T> extends FrameLayout {

	private final ViewPager viewPager;
	private final LinearLayout pointContainer;
	private final List<ImageView> pointViews = new ArrayList<ImageView>();
	private CBPageAdapter<T> pageAdapter;
	/**
	 * Two drawable ids: index 0 for the other dots, index 1 for the dot of the shown page.
	 */
	private int[] pageIndicatorId;
	private long autoTurningTime;
	private boolean turning;
	/**
	 * Remembers whether this touch stopped turning, so a touch on a stopped banner does not start
	 * it.
	 */
	private boolean pausedByTouch;

	private final Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (turning && pageAdapter != null && pageAdapter.getCount() > 0) {
				// Wraps after the last page; with 3 pages and item 2 shown, next is (2 + 1) % 3 =
				// 0.
				int next = (viewPager.getCurrentItem() + 1) % pageAdapter.getCount();
				// Only the jump back to page 0 is made without animation, so the pager does not
				// slide back across every page.
				viewPager.setCurrentItem(next, next != 0);
				// Reposting happens only inside the turning check, so stopTurning ends the chain
				// even if a run was already queued.
				postDelayed(adSwitchTask, autoTurningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		this(context, null);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		// Gives the pager a unique id, which the view hierarchy uses to save and restore its
		// state.
		viewPager.setId(generateViewId());
		addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pointContainer = new LinearLayout(context);
		pointContainer.setOrientation(LinearLayout.HORIZONTAL);
		pointContainer.setGravity(Gravity.CENTER);
		// 8 dp converted to pixels; at density 2 this is 16 px of padding around the dots.
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		pointContainer.setPadding(pad, pad, pad, pad);
		addView(pointContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updatePoints(position);
			}
		});
	}

	/** The pages: one per item of datas, each view made by a holder from holderCreator. */
	public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		pageAdapter = new CBPageAdapter<T>(holderCreator, datas);
		viewPager.setAdapter(pageAdapter);
		// The number of dots depends on the page count, so dots set up earlier are rebuilt for the
		// new data.
		if (pageIndicatorId != null) {
			setPageIndicator(pageIndicatorId);
		}
		return this;
	}

	/** Dots drawn with drawable ids {not current, current}. */
	public ConvenientBanner<T> setPageIndicator(int[] page_indicatorId) {
		pageIndicatorId = page_indicatorId;
		pointContainer.removeAllViews();
		pointViews.clear();
		// With no pages set yet, no dots are made; a later setPages builds them.
		int count = pageAdapter == null ? 0 : pageAdapter.getCount();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			ImageView point = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			pointContainer.addView(point, lp);
			pointViews.add(point);
		}
		// Colours the new dots at once for the page already shown, without waiting for the next
		// page change.
		updatePoints(viewPager.getCurrentItem());
		return this;
	}

	private void updatePoints(int current) {
		// Fewer than two ids leaves the dots blank, because both a normal and a current image are
		// needed.
		if (pageIndicatorId == null || pageIndicatorId.length < 2) {
			return;
		}
		for (int i = 0; i < pointViews.size(); i++) {
			pointViews.get(i).setImageResource(i == current ? pageIndicatorId[1] : pageIndicatorId[0]);
		}
	}

	public ConvenientBanner<T> setPointViewVisible(boolean visible) {
		pointContainer.setVisibility(visible ? VISIBLE : GONE);
		return this;
	}

	/** Turns to the next page every autoTurningTime milliseconds. */
	public ConvenientBanner<T> startTurning(long autoTurningTime) {
		// Removes any pending post first, so calling this twice never leaves two chains turning at
		// double speed.
		stopTurning();
		this.autoTurningTime = autoTurningTime;
		turning = true;
		postDelayed(adSwitchTask, autoTurningTime);
		return this;
	}

	public void stopTurning() {
		turning = false;
		removeCallbacks(adSwitchTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The masked action is used so that extra pointers do not count as a new press or release.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			pausedByTouch = turning;
			if (pausedByTouch) {
				stopTurning();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (pausedByTouch) {
				pausedByTouch = false;
				startTurning(autoTurningTime);
			}
		}
		// The event is always passed on, so the pager still receives the drag while turning is
		// paused.
		return super.dispatchTouchEvent(ev);
	}
}
