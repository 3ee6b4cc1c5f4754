/*
 * Integrates a damped spring. Each advance steps velocity and value toward the end value, snaps to
 * rest within a threshold, and notifies listeners of activation, update and rest. setEndValue
 * starts motion by handing the spring to its system, while setCurrentValue jumps with no motion.
 * mWasAtRest remembers the previous step's rest state, so activation fires once per run and one
 * last update follows reaching rest.
 */
package com.example.callteacherapp.view.toggleButton;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A damped spring pulling its current value toward its end value. Its
 * {@link BaseSpringSystem} advances it; its {@link SpringListener}s hear each step.
 */
public class Spring {

	private static final double MAX_DELTA_TIME_SEC = 0.064;
	private static final double SOLVER_TIMESTEP_SEC = 0.001;
	/**
	 * Both the speed and the distance to the end must be within this for the spring to count as at
	 * rest.
	 */
	private static final double REST_THRESHOLD = 0.005;

	private final BaseSpringSystem mSpringSystem;
	private final CopyOnWriteArrayList<SpringListener> mListeners = new CopyOnWriteArrayList<SpringListener>();
	private double mTension = 230.2;
	private double mFriction = 22;
	private double mCurrentValue;
	private double mVelocity;
	private double mEndValue;
	private boolean mWasAtRest = true;

	Spring(BaseSpringSystem springSystem) {
		mSpringSystem = springSystem;
	}

	/** Stiffness and damping (origami-style tension/friction values). */
	public Spring setOrigamiConfig(double tension, double friction) {
		// Maps origami numbers to solver values. Tension 50 gives (50 - 30) * 3.62 + 194 = 266.4,
		// and friction 7 gives (7 - 8) * 3 + 25 = 22.
		mTension = (tension - 30.0) * 3.62 + 194.0;
		mFriction = (friction - 8.0) * 3.0 + 25.0;
		return this;
	}

	public double getCurrentValue() {
		return mCurrentValue;
	}

	/** Jumps to value and rests there. */
	public Spring setCurrentValue(double value) {
		mCurrentValue = value;
		mEndValue = value;
		mVelocity = 0;
		mWasAtRest = true;
		for (SpringListener listener : mListeners) {
			listener.onSpringUpdate(this);
		}
		return this;
	}

	public double getEndValue() {
		return mEndValue;
	}

	/** Starts moving toward value. */
	public Spring setEndValue(double value) {
		// Setting the same end again while resting does nothing and fires no event.
		if (mEndValue == value && isAtRest()) {
			return this;
		}
		mEndValue = value;
		mSpringSystem.activateSpring(this);
		for (SpringListener listener : mListeners) {
			listener.onSpringEndStateChange(this);
		}
		return this;
	}

	public boolean isAtRest() {
		return Math.abs(mVelocity) <= REST_THRESHOLD && Math.abs(mEndValue - mCurrentValue) <= REST_THRESHOLD;
	}

	public Spring addListener(SpringListener listener) {
		mListeners.add(listener);
		return this;
	}

	public Spring removeListener(SpringListener listener) {
		mListeners.remove(listener);
		return this;
	}

	boolean systemShouldAdvance() {
		return !isAtRest() || !mWasAtRest;
	}

	void advance(double realDeltaTime) {
		boolean isAtRest = isAtRest();
		if (isAtRest && mWasAtRest) {
			return;
		}
		// Long frame gaps are cut to MAX_DELTA_TIME_SEC and then integrated in SOLVER_TIMESTEP_SEC
		// slices, so 0.016 becomes 16 slices. Velocity is updated first, and the value then moves
		// with the new velocity.
		double remaining = Math.min(realDeltaTime, MAX_DELTA_TIME_SEC);
		while (remaining > 0) {
			double dt = Math.min(SOLVER_TIMESTEP_SEC, remaining);
			double acceleration = mTension * (mEndValue - mCurrentValue) - mFriction * mVelocity;
			mVelocity += acceleration * dt;
			mCurrentValue += mVelocity * dt;
			remaining -= dt;
		}
		boolean nowAtRest = isAtRest();
		if (nowAtRest) {
			// Snapping removes the leftover error below REST_THRESHOLD and stops the motion
			// exactly at the end.
			mCurrentValue = mEndValue;
			mVelocity = 0;
		}
		// Activation is reported only on the first step after a rest.
		boolean notifyActivate = mWasAtRest;
		mWasAtRest = nowAtRest;
		for (SpringListener listener : mListeners) {
			if (notifyActivate) {
				listener.onSpringActivate(this);
			}
			listener.onSpringUpdate(this);
			if (nowAtRest) {
				listener.onSpringAtRest(this);
			}
		}
	}
}
