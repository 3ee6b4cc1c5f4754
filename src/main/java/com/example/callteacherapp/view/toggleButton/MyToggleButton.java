/*
 * Draws a two-state switch whose knob position and track colour both follow one spring value
 * between 0 (off) and 1 (on). Clicks and the public setters go through setState, which either
 * animates the spring toward the new end or makes it jump there. Every spring update invalidates
 * the view, and onDraw reads the spring's clamped current value. The nested FrameLooper ticks the
 * spring system from the Choreographer once per frame until it is stopped.
 */
package com.example.callteacherapp.view.toggleButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;

/**
 * An on/off switch: a rounded track (green when on, grey when off) with a white knob that a
 * spring slides across. A click flips it and tells the {@link OnToggleChanged} listener;
 * setToggleOn/setToggleOff only set the state.
 */
public class MyToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private static final int ON_COLOR = Color.parseColor("#4EBB7F");
	private static final int OFF_COLOR = Color.parseColor("#DADBDA");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	/**
	 * Each button owns its own spring system and frame looper, so each instance animates on its
	 * own.
	 */
	private final BaseSpringSystem mSpringSystem = new BaseSpringSystem(new FrameLooper());
	private final Spring mSpring;
	private boolean mToggleOn;
	private OnToggleChanged mListener;

	public MyToggleButton(Context context) {
		this(context, null);
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Tension 50 and friction 7 pass through setOrigamiConfig's conversion. A spring value of
		// 0 stands for off and 1 for on.
		mSpring = mSpringSystem.createSpring().setOrigamiConfig(50, 7);
		mSpring.addListener(new SpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				// Each integration step redraws, so the knob follows the spring. setCurrentValue
				// also lands here, which makes a jump redraw too.
				invalidate();
			}

			@Override
			public void onSpringActivate(Spring spring) {
			}

			@Override
			public void onSpringAtRest(Spring spring) {
			}

			@Override
			public void onSpringEndStateChange(Spring spring) {
			}
		});
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		mListener = onToggleChanged;
	}

	public boolean isToggleOn() {
		return mToggleOn;
	}

	/** Flips the state and tells the listener. */
	public void toggle() {
		// The listener gets the new value, which is read after setState has stored it.
		setState(!mToggleOn);
		if (mListener != null) {
			mListener.onToggle(mToggleOn);
		}
	}

	public void setToggleOn() {
		setState(true);
	}

	public void setToggleOff() {
		setState(false);
	}

	private void setState(boolean on) {
		mToggleOn = on;
		// Before attachment or the first layout there is nothing to animate, so the spring jumps
		// to the end and rests there. Afterwards it animates from wherever it currently is.
		if (isAttachedToWindow() && getWidth() > 0) {
			mSpring.setEndValue(on ? 1 : 0);
		} else {
			mSpring.setCurrentValue(on ? 1 : 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 x 30 dp, which at density 2 is 100 x 60 px. resolveSize then shrinks this to
		// an AT_MOST limit or replaces it with an EXACTLY size.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The spring can overshoot past 0 or 1. Clamping keeps the blend factor in range and the
		// knob inside the track.
		float value = (float) Math.max(0, Math.min(1, mSpring.getCurrentValue()));
		float w = getWidth(), h = getHeight();
		float radius = h / 2f;
		mRect.set(0, 0, w, h);
		mPaint.setColor(blend(OFF_COLOR, ON_COLOR, value));
		canvas.drawRoundRect(mRect, radius, radius, mPaint);
		float border = Math.max(2f, h / 15f);
		// The knob centre moves from radius to w - radius. For a 150 x 90 view that is 45 to 105,
		// and the knob radius is 45 - 6 = 39 because border is max(2, 6).
		float knobX = radius + (w - 2 * radius) * value;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(knobX, radius, radius - border, mPaint);
	}

	private static int blend(int from, int to, float t) {
		// Interpolates each channel linearly. For example, t = 0.5 gives each channel the midpoint
		// of the two colours, truncated toward zero.
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
		return Color.rgb(r, g, b);
	}

	/** Runs the spring system once per display frame while it is busy. */
	private static class FrameLooper extends SpringLooper implements Choreographer.FrameCallback {
		private boolean mRunning;
		private long mLastTime;

		@Override
		public void start() {
			// A second start while running would post a second callback and tick twice per frame.
			if (mRunning) {
				return;
			}
			mRunning = true;
			// Restarting the clock here keeps the first frame's elapsed time from including the
			// stopped period.
			mLastTime = SystemClock.uptimeMillis();
			Choreographer.getInstance().postFrameCallback(this);
		}

		@Override
		public void stop() {
			mRunning = false;
			Choreographer.getInstance().removeFrameCallback(this);
		}

		@Override
		public void doFrame(long frameTimeNanos) {
			if (!mRunning || mSpringSystem == null) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			// Passes elapsed milliseconds of uptime, not the Choreographer's frame timestamp.
			mSpringSystem.loop(now - mLastTime);
			mLastTime = now;
			// mRunning is checked again after loop, since stop may have been called meanwhile; the
			// callback is reposted only while running.
			if (mRunning) {
				Choreographer.getInstance().postFrameCallback(this);
			}
		}
	}
}
