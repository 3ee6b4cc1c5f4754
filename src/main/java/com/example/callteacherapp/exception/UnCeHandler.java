/*
 * Uncaught-exception handler that logs the throwable, closes the app's activities through
 * AppManager, and then passes the exception to whichever handler was the default when this object
 * was constructed.
 */
package com.example.callteacherapp.exception;

import android.app.Application;

import com.example.callteacherapp.base.AppManager;
import com.example.callteacherapp.tool.DebugLog;

/**
 * 未捕获异常的处理: 记录异常, 结束所有Activity, 再交给系统默认的处理
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = UnCeHandler.class.getSimpleName();
	private final Application application;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	public UnCeHandler(Application application) {
		this.application = application;
		// Captured at construction, so create this object before installing it as the default; if
		// it were created afterwards, it would capture itself and call itself again.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.userLog(TAG, "uncaught exception: " + ex);
		AppManager.getInstance().AppExit(application);
		// Null when no default handler was installed, and then nothing runs after AppExit.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
