/*
 * Fragment base that keeps a reference to its host activity. If the host implements
 * OnBackListener, back-key results are reported to it.
 */
package com.example.callteacherapp.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment {

	/** 返回键的处理结果交给宿主Activity */
	public interface OnBackListener {
		/** @param isFinish 宿主是否可以退出 */
		void onBack(boolean isFinish);
	}

	protected Activity mActivity;
	protected OnBackListener onBackListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// A host without OnBackListener leaves the field null, and onBack then does nothing.
		if (activity instanceof OnBackListener) {
			onBackListener = (OnBackListener) activity;
		}
	}

	/** 宿主收到返回键时调用, 默认允许宿主退出 */
	public void onBack() {
		if (onBackListener != null) {
			onBackListener.onBack(true);
		}
	}
}
