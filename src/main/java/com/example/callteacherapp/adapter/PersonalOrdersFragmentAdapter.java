/*
 * Pages fragments in a view pager from a list of fragment classes, creating each one with
 * Fragment.instantiate on request and storing it in a map keyed by the class's simple name.
 * getFragment reads that map so callers can reach a page that has been created. When the last page
 * is requested, the registered listener is notified.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalOrdersFragmentAdapter extends FragmentStatePagerAdapter{

	/**
	 * Copy of the classes given to the constructor; its order is the page order.
	 */
	private List<Class> mFragmentList = null;
	private FragmentManager mFragmentManager = null;
	private Activity mActivity = null;
	private Map<String, Fragment> mFragments = null;
	private OnPagerAdapterInitedListener onPagerAdapterInitedListener = null;
		
	public PersonalOrdersFragmentAdapter(Activity activity, FragmentManager fm, List<Class> fragmentList) {
		super(fm);
		mActivity = activity;
		mFragmentManager = fm;
		if (mFragmentList == null) {
			mFragmentList = new ArrayList<Class>();
		}
		mFragments = new HashMap<String, Fragment>();
		mFragmentList.addAll(fragmentList);
	}

	public void setOnPagerAdapterInitedListener(OnPagerAdapterInitedListener listener) {
		onPagerAdapterInitedListener = listener;
	}
	
	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if (!mFragments.containsKey(mFragmentList.get(position).getName())) {
			fragment = Fragment.instantiate(mActivity, mFragmentList.get(position).getName());
			new Bundle();
			mFragments.put(mFragmentList.get(position).getSimpleName(), fragment);
		}
		// Fires on every request for the last position, not only the first, so the listener may
		// run more than once.
		if (position == mFragmentList.size() - 1) {// fragment实例化完成后，更新其他功能
			if (onPagerAdapterInitedListener != null) {
				onPagerAdapterInitedListener.onPagerAdapterInited();
			}
			
		}
		return mFragments.get(mFragmentList.get(position).getSimpleName());
	}
	
	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	/**
	 * 获得fragment
	 * @param index
	 * @return
	 */
	public Fragment getFragment(int index){
		// Returns null past the last page, and also for a page whose fragment has not been stored
		// yet, since the map then has no entry for it.
		if (index > mFragmentList.size() - 1) {
			return null;
		} else {
			return mFragments.get(mFragmentList.get(index).getSimpleName());
		}
	}
	/**
	 * fragment初始化完毕后回调接口
	 * 
	 * */
	public interface OnPagerAdapterInitedListener {
		
		void onPagerAdapterInited();
	}
}
