/*
 * Turns vertical drags at either end of the wrapped view into refresh requests.
 * onInterceptTouchEvent takes over a gesture once tryStartDrag sees a move past the touch slop in
 * a direction the mode allows at a reached edge. onTouchEvent then grows that end's strip through
 * pullEvent. On release, the pull distance is compared with mReleaseDistance, and the code either
 * starts refreshing or resets. mRefreshing stays true until the client calls onRefreshComplete,
 * and mCurrentMode records which end the drag or refresh belongs to.
 */
package com.example.callteacherapp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout holding a loading strip at the start, the refreshable view (created by
 * the subclass in the constructor) and a loading strip at the end.
 * <p>
 * A downward drag while the refreshable view is at its top calls
 * {@link OnRefreshListener2#onPullDownToRefresh}, an upward drag while it is at its end calls
 * {@link OnRefreshListener2#onPullUpToRefresh}, each only when the {@link Mode} allows that end
 * and the drag went past the release distance. {@link #setRefreshing()} starts the same refresh
 * from code (the start end, or the end end when the mode only allows that one);
 * {@link #onRefreshComplete()} ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which ends may be pulled. */
	public enum Mode {
		/**
		 * DISABLED turns off all touch handling and makes setRefreshing do nothing.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/** Older name of {@link #PULL_FROM_START}. */
		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;
		/** Older name of {@link #PULL_FROM_END}. */
		public static final Mode PULL_UP_TO_REFRESH = PULL_FROM_END;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told which end the user (or {@link #setRefreshing()}) asked to refresh. */
	public interface OnRefreshListener2<V extends View> {
		/**
		 * Each refresh start makes at most one of these calls, and it comes from
		 * callRefreshListener.
		 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The finger moves this many times further than the strip grows. */
	private static final float FRICTION = 2.0f;

	/**
	 * Assigned by the subclass hook while this constructor runs. At that point the subclass's own
	 * field initializers have not run yet, so the hook must not rely on them.
	 */
	T mRefreshableView;
	private final FrameLayout mRefreshableViewWrapper;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private Mode mMode = Mode.PULL_FROM_START;
	/** The end being pulled or refreshed: PULL_FROM_START or PULL_FROM_END. */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	/**
	 * True from startRefreshing until onRefreshComplete.
	 */
	private boolean mRefreshing;
	/**
	 * Defaults to false, so while refreshing every touch is consumed here and the content does not
	 * scroll.
	 */
	private boolean mScrollingWhileRefreshingEnabled;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/**
	 * A move no longer than this neither starts a drag nor picks a direction.
	 */
	private final int mTouchSlop;
	/**
	 * Set to 48 dp. At density 3 that is 144 px, and because of FRICTION the finger must travel
	 * 288 px.
	 */
	private final int mReleaseDistance;
	/**
	 * Y at ACTION_DOWN, the origin that pullDistance measures from.
	 */
	private float mInitialMotionY;
	/**
	 * Latest Y seen, also the base for the slop test in tryStartDrag.
	 */
	private float mLastMotionY;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) (48 * getResources().getDisplayMetrics().density);

		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		// Created before the wrapper so that it can be placed inside it.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Uses super.addView so subclasses that override addView, such as the scroll view, do not
		// redirect these three children. Index -1 appends, giving the order start strip, content,
		// end strip.
		super.addView(mHeaderLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the content take all height the strips leave.
		super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
		super.addView(mFooterLayout, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Creates the view that is wrapped, e.g. a ListView. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first content, so a downward pull may start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last content, so an upward pull may start. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setMode(Mode mode) {
		// null is stored as DISABLED.
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * The labels of the start strip, the end strip or both, set through one object.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// The proxy keeps the strips chosen now, and a null one is skipped in every call.
		final LoadingLayout start = includeStart ? mHeaderLayout : null;
		final LoadingLayout end = includeEnd ? mFooterLayout : null;
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				if (start != null) start.setPullLabel(pullLabel);
				if (end != null) end.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				if (start != null) start.setRefreshingLabel(refreshingLabel);
				if (end != null) end.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				if (start != null) start.setReleaseLabel(releaseLabel);
				if (end != null) end.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				if (start != null) start.setTextTypeface(tf);
				if (end != null) end.setTextTypeface(tf);
			}

			@Override
			public void setLoadingDrawable(Drawable drawable) {
				if (start != null) start.setLoadingDrawable(drawable);
				if (end != null) end.setLoadingDrawable(drawable);
			}

			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (start != null) start.setLastUpdatedLabel(label);
				if (end != null) end.setLastUpdatedLabel(label);
			}
		};
	}

	/** Same as {@link #setRefreshing(boolean) setRefreshing(true)}. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * Shows the refreshing strip and calls the listener for the start end (or for the end end
	 * when the mode only allows pulling from the end). With doScroll the listener is called from
	 * a posted message, as after the strip has scrolled into view; without it, right away.
	 * Nothing happens while already refreshing or when the mode is DISABLED.
	 */
	public final void setRefreshing(boolean doScroll) {
		// A second request while refreshing, or any request in DISABLED mode, is ignored.
		if (mRefreshing || mMode == Mode.DISABLED) {
			return;
		}
		// Mode BOTH refreshes the start end.
		startRefreshing(mMode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START, doScroll);
	}

	/** Ends refreshing and hides both strips. */
	public final void onRefreshComplete() {
		// Also ends any drag and reports a pull distance of 0. A release that falls short of the
		// release distance comes here as well.
		mRefreshing = false;
		mIsBeingDragged = false;
		resetLayout(mHeaderLayout);
		resetLayout(mFooterLayout);
		onPullDistanceChanged(0);
	}

	private void startRefreshing(Mode which, boolean post) {
		mRefreshing = true;
		mCurrentMode = which;
		LoadingLayout shown = which == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		// Hides the other end's strip so that only the refreshing one shows.
		resetLayout(which == Mode.PULL_FROM_END ? mHeaderLayout : mFooterLayout);
		shown.setState(LoadingLayout.STATE_REFRESHING);
		// Undoes the pixel height pullEvent pinned, so the strip shows at its natural height.
		setLayoutHeight(shown, ViewGroup.LayoutParams.WRAP_CONTENT);
		shown.setVisibility(VISIBLE);
		Runnable call = new Runnable() {
			@Override
			public void run() {
				callRefreshListener();
			}
		};
		if (post) {
			// Posted runs go later through the view's message queue. callRefreshListener checks
			// mRefreshing again, so an onRefreshComplete that happens first cancels the call.
			post(call);
		} else {
			call.run();
		}
	}

	private void callRefreshListener() {
		if (!mRefreshing || mOnRefreshListener2 == null) {
			return;
		}
		if (mCurrentMode == Mode.PULL_FROM_END) {
			mOnRefreshListener2.onPullUpToRefresh(this);
		} else {
			mOnRefreshListener2.onPullDownToRefresh(this);
		}
	}

	private void resetLayout(LoadingLayout layout) {
		layout.setState(LoadingLayout.STATE_RESET);
		layout.setVisibility(GONE);
		// The height goes back to WRAP_CONTENT so the next showing is not stuck at the last pulled
		// height.
		setLayoutHeight(layout, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private static void setLayoutHeight(View view, int height) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Skips setLayoutParams, and the layout request it triggers, when the height is unchanged
		// or the view has no params yet.
		if (lp != null && lp.height != height) {
			lp.height = height;
			view.setLayoutParams(lp);
		}
	}

	/** Called with the pulled distance in pixels (0 when the pull ends). */
	void onPullDistanceChanged(int value) {
	}

	// ---------------------------------------------------------------- touch

	private boolean tryStartDrag(MotionEvent event) {
		// The first move is measured against the down position. On success only mLastMotionY
		// advances, so the pull distance still includes the slop travel. With a slop of 24, a down
		// at 100 and a move to 130 at the top start a pull of (130 - 100) / 2 = 15.
		float dy = event.getY() - mLastMotionY;
		if (Math.abs(dy) <= mTouchSlop) {
			return false;
		}
		// A downward move is tested against the start end and an upward move against the end end.
		// Otherwise nothing changes and the child keeps the gesture.
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mCurrentMode = Mode.PULL_FROM_START;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mCurrentMode = Mode.PULL_FROM_END;
		} else {
			return false;
		}
		mLastMotionY = event.getY();
		mIsBeingDragged = true;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		int action = event.getActionMasked();
		// A gesture that ends is never taken over, and it clears any drag.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once dragging, every later event of the gesture is intercepted.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The down itself is never intercepted, so the child still gets it.
			mInitialMotionY = mLastMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, moves are intercepted unless scrolling during refresh is enabled.
			if (mRefreshing) {
				// While refreshing the content only scrolls when that was allowed.
				return !mScrollingWhileRefreshingEnabled;
			}
			// The result is not needed here because mIsBeingDragged is returned below.
			tryStartDrag(event);
			break;
		default:
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mMode == Mode.DISABLED) {
			return false;
		}
		// While refreshing, events are consumed here, or left unhandled if scrolling is enabled.
		if (mRefreshing) {
			return !mScrollingWhileRefreshingEnabled;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionY = mLastMotionY = event.getY();
			// The down is claimed only at an edge, so that moves can follow and a pull can start
			// here.
			return isReadyForPullStart() || isReadyForPullEnd();
		case MotionEvent.ACTION_MOVE:
			// Moves can arrive here without an intercept, for example when no child took the down,
			// so the drag may start here too.
			if (!mIsBeingDragged && !tryStartDrag(event)) {
				return false;
			}
			mLastMotionY = event.getY();
			pullEvent();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mIsBeingDragged) {
				return false;
			}
			mIsBeingDragged = false;
			mLastMotionY = event.getY();
			// Only UP past the release distance refreshes. CANCEL, or a short pull, resets the
			// strips through onRefreshComplete.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && pullDistance() >= mReleaseDistance) {
				startRefreshing(mCurrentMode, false);
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return false;
		}
	}

	private int pullDistance() {
		// For the end end the direction is flipped, and moving back past the origin gives 0. From
		// a down at 200, Y 320 gives a start pull of 60, and Y 80 gives an end pull of 120 / 2 =
		// 60.
		float moved = mLastMotionY - mInitialMotionY;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			moved = -moved;
		}
		return Math.max(0, Math.round(moved / FRICTION));
	}

	/** Grows the strip of the pulled end with the finger and shows pull or release label. */
	private void pullEvent() {
		int distance = pullDistance();
		LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
		// At distance 0 the strip is hidden so that it takes no space.
		layout.setVisibility(distance > 0 ? VISIBLE : GONE);
		// The label switches to the release text once the distance reaches mReleaseDistance.
		layout.setState(distance >= mReleaseDistance ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
		// The strip's height equals the pull distance in pixels.
		setLayoutHeight(layout, distance);
		// Only start-end pulls report their distance, and end pulls report 0.
		onPullDistanceChanged(mCurrentMode == Mode.PULL_FROM_START ? distance : 0);
	}
}
