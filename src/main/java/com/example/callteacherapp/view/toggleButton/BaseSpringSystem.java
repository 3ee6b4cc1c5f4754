/*
 * Runs the springs it creates as a group. A spring whose end value changes calls activateSpring,
 * which adds it to the active list and starts the looper on leaving idle. The looper then calls
 * loop each frame, and loop advances every active spring, drops those that report no further
 * movement, and stops the looper once none remain. Listeners are called before and after each
 * pass.
 */
package com.example.callteacherapp.view.toggleButton;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the springs it created moving: while any is away from rest its looper runs and each
 * {@link #loop(double)} advances them; when all rest the looper is stopped.
 */
public class BaseSpringSystem {

	private final SpringLooper mSpringLooper;
	/**
	 * Copy-on-write lists can be changed while they are being iterated, for example from a
	 * listener callback, without a ConcurrentModificationException.
	 */
	private final List<Spring> mActiveSprings = new CopyOnWriteArrayList<Spring>();
	private final List<SpringSystemListener> mListeners = new CopyOnWriteArrayList<SpringSystemListener>();
	private boolean mIdle = true;

	public BaseSpringSystem(SpringLooper springLooper) {
		if (springLooper == null) {
			throw new IllegalArgumentException("springLooper is required");
		}
		mSpringLooper = springLooper;
		mSpringLooper.setSpringSystem(this);
	}

	public boolean getIsIdle() {
		return mIdle;
	}

	public Spring createSpring() {
		return new Spring(this);
	}

	public void addListener(SpringSystemListener listener) {
		mListeners.add(listener);
	}

	public void removeListener(SpringSystemListener listener) {
		mListeners.remove(listener);
	}

	/** Called by a spring whose end value changed. */
	void activateSpring(Spring spring) {
		// A spring appears at most once, so it is never advanced twice in one pass.
		if (!mActiveSprings.contains(spring)) {
			mActiveSprings.add(spring);
		}
		// The looper is started only when leaving idle, not again for every spring that starts
		// moving.
		if (mIdle) {
			mIdle = false;
			mSpringLooper.start();
		}
	}

	/** Advances all moving springs by ellapsedMillis. */
	public void loop(double ellapsedMillis) {
		for (SpringSystemListener listener : mListeners) {
			listener.onBeforeIntegrate(this);
		}
		List<Spring> done = new ArrayList<Spring>();
		for (Spring spring : mActiveSprings) {
			if (spring.systemShouldAdvance()) {
				// Milliseconds are converted to seconds for the spring: 16 ms becomes 0.016.
				spring.advance(ellapsedMillis / 1000.0);
			} else {
				done.add(spring);
			}
		}
		// Springs at rest are removed after the pass rather than during it, which keeps the
		// iteration over the active list unchanged.
		mActiveSprings.removeAll(done);
		if (mActiveSprings.isEmpty()) {
			mIdle = true;
		}
		for (SpringSystemListener listener : mListeners) {
			listener.onAfterIntegrate(this);
		}
		if (mIdle) {
			// The looper stops only after the listeners have seen the final pass.
			mSpringLooper.stop();
		}
	}
}
