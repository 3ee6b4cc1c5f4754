/*
 * Base for drivers of a BaseSpringSystem: start and stop bound when the subclass feeds elapsed
 * time to it.
 */
package com.example.callteacherapp.view.toggleButton;

/**
 * Drives a {@link BaseSpringSystem}: once started it calls the system's loop with the elapsed
 * time until stopped.
 */
public abstract class SpringLooper {

	protected BaseSpringSystem mSpringSystem;

	public void setSpringSystem(BaseSpringSystem springSystem) {
		mSpringSystem = springSystem;
	}

	public abstract void start();

	public abstract void stop();
}
