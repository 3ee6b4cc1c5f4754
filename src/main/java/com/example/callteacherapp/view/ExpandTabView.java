/*
 * A holder for the toggle-button click callback interface; it has no state.
 */
package com.example.callteacherapp.view;

/**
 * 筛选标签栏(ExpandTabViewNoClose)的开关按钮回调
 */
public class ExpandTabView {

	public interface OnToggleButtonClickListener {
		/** @param position 被点击的开关按钮的位置 */
		void OnButtonClick(int position);
	}
}
