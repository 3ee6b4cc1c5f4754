/*
 * Process-wide singleton that keeps started activities in a stack. BaseActivity pushes an activity
 * in onCreate and removes it in onDestroy, so other code can get the newest activity, look one up
 * by class, or finish activities.
 */
package com.example.callteacherapp.base;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Activity栈管理与退出应用
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	/**
	 * synchronized so that two threads calling first cannot each create an instance.
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 栈顶(当前)的Activity */
	public Activity getTopActivity() {
		// Returns the most recently added activity, or null when the stack is empty.
		return activityStack.isEmpty() ? null : activityStack.lastElement();
	}

	/** 栈中给定类的Activity, 没有则为null */
	public Activity getActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			// The class must match exactly, so subclasses of cls are not returned, and the oldest
			// matching entry wins.
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}

	/** 结束给定类的所有Activity */
	public void killActivity(Class<?> cls) {
		// Loops over a copy because it removes entries while looping; removing from the live stack
		// during iteration would throw ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}

	/** 结束所有Activity, 退出应用 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			activity.finish();
		}
		// finish only schedules destruction, so the stack is cleared here; the later
		// removeActivity calls from onDestroy find nothing to remove.
		activityStack.clear();
	}
}
