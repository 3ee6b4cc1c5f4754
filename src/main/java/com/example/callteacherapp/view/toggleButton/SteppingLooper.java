package com.example.callteacherapp.view.toggleButton;

/**
 *  SteppingLooper serves as an example for implementing SpringLooper. It simple aims to
 *  update springs when Step is called rather than using a Choreographer.
 */
public class SteppingLooper extends SpringLooper {

  private long mLastTime;
  private boolean mStarted;

  @Override
  public void start() {
    mStarted = true;
    // Restarting clears the accumulated time, so the spring system sees the clock begin again at
    // zero.
    mLastTime = 0;
  }

  /**
   * Propagates a physics step manually.
   * @param timeStep The time step in milliseconds
   * @return The idle state of the simulation
   */
  public boolean step(long timeStep) {
    // The method returns false when the looper is stopped or has no spring system, even though
    // nothing runs.
    boolean idle = false;
    if (mSpringSystem != null && mStarted)
    {
      // Time is the sum of all steps since start. For example, three 16 ms steps call loop with
      // 48.
      mLastTime += timeStep;
      mSpringSystem.loop(mLastTime);
      idle = mSpringSystem.getIsIdle();
    }

    return idle;
  }

  @Override
  public void stop() {
    mStarted = false;
  }

}
