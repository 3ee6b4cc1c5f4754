/*
 * Shows the user's lessons as three swipeable pages, keeping the TopIndicator tabs and the
 * ViewPager in step both ways. A swipe reaches onPageSelected, which records the shown fragment
 * and highlights the matching tab. A tab tap reaches onIndicatorSelected, which calls onBack on
 * the recorded fragment and then moves the pager. The fragments are created once in initData in
 * the same order as the tab label array, since both sides share one index.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.fragment.secondVersion.AllLessonsFragment;
import com.example.callteacherapp.fragment.secondVersion.AlreadyClassLessonsFragment;
import com.example.callteacherapp.fragment.secondVersion.NotInClassLessonsFragment;
import com.example.callteacherapp.view.TopIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 * */
public class MyLessonsActy extends BaseActivity implements
		TopIndicator.OnTopIndicatorListener,ViewPager.OnPageChangeListener,View.OnClickListener {
	private static final String TAG = MyLessonsActy.class.getSimpleName();
    private ImageView backImg = null; 
    private TextView title = null;
	private TopIndicator mTopIndicator = null;
	private ViewPager mViewPager = null;
	/**
	 * The order is all, not in class, already in class, and must stay in step with the labels in
	 * R.array.mylessons.
	 */
	private List<BaseFragment> mFragments = null;
	
	/**
	 * Null until the first onPageSelected, so a tab tap before any page change skips onBack.
	 */
	private BaseFragment currentFragment = null;
	
	private MyViewPagerAdapter mViewPageAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mylessons);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		mTopIndicator = (TopIndicator) findViewById(R.id.topIndicator_mylessons);
		mViewPager = (ViewPager) findViewById(R.id.viewpager_mylessons);
		title.setText("我的课程");
	}

	@Override
	protected void initData() {
		super.initData();
		mTopIndicator.setResource(null, getResources().getStringArray(R.array.mylessons), mTopIndicator.getContext());
		if(mFragments == null){
			mFragments = new ArrayList<BaseFragment>();
		}
		mFragments.add(new AllLessonsFragment());
		mFragments.add(new NotInClassLessonsFragment());
		mFragments.add(new AlreadyClassLessonsFragment());
		
		// The adapter keeps this same list instance, so getItem returns these exact fragment
		// objects.
		mViewPageAdapter = new MyViewPagerAdapter(mFragments, getSupportFragmentManager());
		mViewPager.setAdapter(mViewPageAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		mTopIndicator.setOnTopIndicatorListener(this);
		mViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int index) {
		// Read from the adapter's list, so this is the instance at that index.
		currentFragment = (BaseFragment) mViewPageAdapter.getItem(index);
		mTopIndicator.setTabsDisplay(this, index);
	}

	@Override
	public void onIndicatorSelected(int index) {
		// Lets the page being left react through onBack before the switch.
		if (currentFragment != null) {
			currentFragment.onBack();
		}
		// Scrolls smoothly; the page change then reaches onPageSelected, which updates the tabs
		// and currentFragment.
		mViewPager.setCurrentItem(index, true);
	}
	
	
	/** FragmentViewPager适配器 */
	private class MyViewPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Holds the list passed in from the activity, not a copy of it.
		 */
		private List<BaseFragment> mFragments = null;

		public MyViewPagerAdapter(List<BaseFragment> fragments,
				FragmentManager fm) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, so the pager shows no pages instead of failing.
			return mFragments == null ? 0 : mFragments.size();
		}

	}
}
