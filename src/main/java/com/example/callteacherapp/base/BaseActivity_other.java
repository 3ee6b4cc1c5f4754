/*
 * Leaves the status bar colour alone by overriding BaseActivity's hook with nothing.
 */
package com.example.callteacherapp.base;

/**
 * 不使用沉浸式状态栏的Activity基类
 */
public class BaseActivity_other extends BaseActivity {

	@Override
	protected void useImmerseStatusBar(boolean isColor, int viewBackResId) {
	}
}
