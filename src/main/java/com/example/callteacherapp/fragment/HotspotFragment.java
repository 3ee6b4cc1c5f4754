/*
 * Shows two tabs, a game page and a pre-class knowledge page, in a ViewPager under two text tabs
 * and an underline bar half the screen wide. Tab clicks move the pager, and the pager callbacks
 * move the underline and toggle tab selection, so both paths reach the same visual state. The
 * search icon, visible only on the first page, opens the search screen. The inner adapter serves
 * the list built in initData and can force every page to be recreated after a data-set change.
 */
package com.example.callteacherapp.fragment;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.fragment.secondVersion.PreClassKnowledgeFragment;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class HotspotFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private View mView;
	private ViewPager mViewPager;
	/**
	 * Number of pages still to be reported as POSITION_NONE since the last notifyDataSetChanged.
	 */
	private int mcount;
	GameFragment gameFragment;
	PreClassKnowledgeFragment knowledgeFragment;
	private TextView tv_tabgame, tv_tabaction;
	private View v_line;
	private int width;
	private ImageView image_search;
	private ScreenInfo screenInfo;
	List<Fragment> fragmentList;
	public static final String TAG = HotspotFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any setup failure is printed, and the view, possibly only partly set up, is still
		// returned.
		try {
			mView = inflater.inflate(R.layout.fragment_hotspot, null);
			screenInfo = new ScreenInfo(getActivity());
			initView();
			
			// initData must come before addListener, because the adapter set there reads
			// fragmentList.
			initData();
			addListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mView;
	}

	private void initView() {
		mViewPager = (ViewPager) mView
				.findViewById(R.id.fragment_spothot_viewPager);
		tv_tabgame = (TextView) mView.findViewById(R.id.tv_tabgame);
		tv_tabaction = (TextView) mView.findViewById(R.id.tv_tabaction);
		v_line = mView.findViewById(R.id.v_line);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels; each tab and the underline take half of it, so 1080 gives a
		// 540-pixel bar.
		width = dm.widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 2, 5);
		v_line.setLayoutParams(params);
		tv_tabgame.setSelected(true);
		image_search = (ImageView) mView
				.findViewById(R.id.image_search_hotspot);

	}

	private void initData() {
		fragmentList = new ArrayList<Fragment>();
		gameFragment = new GameFragment();
		knowledgeFragment = new PreClassKnowledgeFragment();
		fragmentList.add(gameFragment);
		fragmentList.add(knowledgeFragment);
	}

	private void addListener() {
		mViewPager.setOnPageChangeListener(this);
		tv_tabgame.setOnClickListener(this);
		tv_tabaction.setOnClickListener(this);
		mViewPager
				.setAdapter(new MyFrageStatePagerAdapter(getChildFragmentManager()));
		image_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_search_hotspot:
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(getActivity(), UmenEvents.UmenEvnet_TrainClassSearch_Click);
			Intent intent=new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("SearChType", 1);
			startActivity(intent);
			break;
		case R.id.tv_tabgame:
			mViewPager.setCurrentItem(0);
			tv_tabgame.setSelected(true);
			tv_tabaction.setSelected(false);
			// Moves the underline straight to the left half instead of waiting for the pager
			// callbacks.
			v_line.setLeft(0);
			v_line.setRight(width / 2);
			break;
		case R.id.tv_tabaction:
			mViewPager.setCurrentItem(1);
			tv_tabgame.setSelected(false);
			tv_tabaction.setSelected(true);
			v_line.setLeft(width / 2);
			v_line.setRight(width);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg1 is the fraction scrolled from page arg0 toward the next; at 0 the bar stays where
		// onPageSelected put it. With width 1080 and arg1 0.5 the bar spans 270 to 810.
		if (arg1 > 0) {
			v_line.setLeft((int) (width / 2 * arg1));
			v_line.setRight((int) (width / 2 * arg1) + width / 2);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Index 0 selects the game tab and shows search; any other index selects the second tab
		// and hides search.
		if (arg0 == 0) {
			tv_tabgame.setSelected(true);
			tv_tabaction.setSelected(false);
			v_line.setLeft(0);
			v_line.setRight(width / 2);
			image_search.setVisibility(View.VISIBLE);
		} else {
			tv_tabgame.setSelected(false);
			tv_tabaction.setSelected(true);
			v_line.setLeft(width / 2);
			v_line.setRight(width);
			image_search.setVisibility(View.GONE);

		}
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int indexItem) {
			// Returns the same prebuilt instance on every call instead of a new fragment.
			return fragmentList.get(indexItem);

		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public void notifyDataSetChanged() {

			// With two pages, mcount becomes 2, so the next two getItemPosition calls force
			// recreation and later calls fall back to the default.
			mcount = getCount();

			super.notifyDataSetChanged();
		}

		// notifyDataSetChanged之后，让每个页面都返回POSITION_NONE，使页面重新创建
		@Override
		public int getItemPosition(Object object) {
			if (mcount > 0) {

				mcount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

}
