/*
 * Shows two pages, one built from CoachFragment and one from PartnerPlayerFragment, in a
 * NoScrollViewPager that the two header buttons switch, and opens the search screen for whichever
 * page is active. onCreateView inflates the layout and finds the views, and onViewCreated then
 * builds the adapter, so initData depends on initView having run first. The adapter's ready
 * callback and onPageSelected keep currentFragment pointing at the visible page's fragment, and
 * onClick and onBack call into it. currentBtn and currentSearChType change together, recording the
 * active page for the highlight and for the search request.
 */
package com.example.callteacherapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.PersonalOrdersFragmentAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.view.NoScrollViewPager;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class BaseCoachFragment extends BaseFragment implements
		View.OnClickListener, ViewPager.OnPageChangeListener,
		PersonalOrdersFragmentAdapter.OnPagerAdapterInitedListener {

	public static final String TAG = BaseCoachFragment.class.getSimpleName();
	private View mView = null;
	private ScreenInfo screenInfo;
	private ImageView searchBtn;
	private EditText searcheditText;
	private TextView coachBtn;
	private TextView partnerBtn;
	private LinearLayout switchLayout;
	private NoScrollViewPager mViewPager;
	private PersonalOrdersFragmentAdapter mAdapter = null;
	/**
	 * Null until onPagerAdapterInited fires; onBack and the page-switch branches of onClick call
	 * it directly, so they rely on that callback having run.
	 */
	private BaseFragment currentFragment = null;
	/**
	 * Compared by reference in onClick to ignore taps on the page already shown; initData starts
	 * it at coachBtn.
	 */
	private TextView currentBtn = null;
	private RelativeLayout rl_baseCoach;
	private TextView tv_locationCity;
	/**
	 * Sent as the "SearChType" extra to SearchActivity and changed only together with currentBtn.
	 */
	private int currentSearChType = 1; // 1为教练,2 为陪练
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_base_coach, null);
		screenInfo = new ScreenInfo(getActivity());
		initView();
		return mView;
	}

	private void initView() {
		searchBtn = (ImageView) mView.findViewById(R.id.fragment_base_coach_searchBtn);
		searchBtn.setOnClickListener(this);

		coachBtn = (TextView) mView.findViewById(R.id.fragment_base_coach_coachBtn);
		coachBtn.setOnClickListener(this);
		partnerBtn = (TextView) mView.findViewById(R.id.fragment_base_coach_partnerBtn);
		partnerBtn.setOnClickListener(this);

		mViewPager = (NoScrollViewPager) mView.findViewById(R.id.fragment_base_coach_viewpager);
		switchLayout = (LinearLayout) mView.findViewById(R.id.fragment_base_coach_coachBtn_layer1);
		
		rl_baseCoach = (RelativeLayout) mView.findViewById(R.id.rl_baseCoach);
	}

	private void initData() {
		// Top padding equal to the status bar height keeps the header below the status bar.
		rl_baseCoach.setPadding(0, screenInfo.getStatusBarHeight(), 0, 0);
		// List order fixes the page indices: 0 is CoachFragment and 1 is PartnerPlayerFragment,
		// matching the setCurrentItem calls in onClick.
		List<Class> data = new ArrayList<Class>();
		data.add(CoachFragment.class);
		data.add(PartnerPlayerFragment.class);
		// The host activity must be a FragmentActivity, or this cast throws ClassCastException.
		mAdapter = new PersonalOrdersFragmentAdapter(mActivity, ((FragmentActivity) mActivity).getSupportFragmentManager(), data);
		mAdapter.setOnPagerAdapterInitedListener(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(this);
		coachBtn.setTextColor(getResources().getColor(R.color.blue28ACEF));
		currentBtn = coachBtn;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (searcheditText != null) {
			
			KeyBoardUtils.closeKeybord(searcheditText, getActivity());
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.fragment_base_coach_searchBtn:// 搜索flag
			Intent intent = new Intent(getActivity(),SearchActivity.class);
			intent.putExtra("SearChType", currentSearChType);
			startActivity(intent);
			break;
		case R.id.fragment_base_coach_coachBtn:
			// A tap on the active button changes nothing; otherwise the fragment being left gets
			// onBackPress before the pager animates to the other page.
			if (currentBtn != coachBtn) {
				switchLayout.setBackgroundResource(R.drawable.top_shift_left2x);
				((PartnerPlayerFragment) currentFragment).onBackPress();
				mViewPager.setCurrentItem(0, true);
				currentBtn = coachBtn;
				currentSearChType = 1;
			}
			break;
		case R.id.fragment_base_coach_partnerBtn:
			if (currentBtn != partnerBtn) {
				switchLayout.setBackgroundResource(R.drawable.top_shift_right2x);
				((CoachFragment) currentFragment).onBackPress();
				mViewPager.setCurrentItem(1, true);
				currentBtn = partnerBtn;
				currentSearChType = 2;
			}
			break;

		default:
			break;
		}
		
		// Runs after every branch, search included: both buttons turn white and then currentBtn
		// turns blue, so the highlight always matches the page in use.
		coachBtn.setTextColor(getResources().getColor(R.color.white));
		partnerBtn.setTextColor(getResources().getColor(R.color.white));
		currentBtn.setTextColor(getResources().getColor(R.color.blue28ACEF));
		
	}

	@Override
	public void onBack() {
		super.onBack();
		// After the base handling, the back event is passed on to the fragment of the page in
		// view.
		currentFragment.onBack();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentFragment in step whenever the pager moves, including moves made by
		// setCurrentItem in onClick.
		currentFragment = (BaseFragment) mAdapter.getFragment(position);
	}

	@Override
	public void onPagerAdapterInited() {
		// Sets the first page's fragment once the adapter reports it is ready, since ViewPager
		// sends no page-selected event for the initial page.
		currentFragment = (BaseFragment) mAdapter.getFragment(0);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}
}
