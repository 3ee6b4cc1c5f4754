/*
 * Shows the user's lucky draws on two swipeable pages, the first for draws not yet drawn and the
 * second for drawn ones, with two tab labels and a bar whose background follows the active page.
 * onCreate looks up views, wires listeners and marks tab 0 before it builds the fragment list and
 * sets the adapter. Tab clicks move the pager. Page changes update the tab selection, currenttab
 * and the bar background. Index 0 and index 1 mean the same page in the list, the tabs and both
 * switches.
 */
package com.example.callteacherapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.fragment.NoOpenFragment;
import com.example.callteacherapp.fragment.OpenedFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的抽奖界面
 *
 */
public class MyLuckyDrawActi extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private ImageView back; 
	// 标题
	private TextView title;
	// 未开奖/已开奖标签
	private TextView[] drawTab = new TextView[2];

	/**
	 * Its background flips between the left and right drawables to mark which tab is active.
	 */
	private LinearLayout linearlayout;
	// 记录当前选中页面

	public int currenttab = -1;
	private ViewPager viewPager;
	/**
	 * Order matters: position 0 is NoOpenFragment and position 1 is OpenedFragment, matching
	 * drawTab indices.
	 */
	private List<Fragment> fragments;
	NoOpenFragment nofrag;
	OpenedFragment opened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mylucky_draw);
		// initview must run first, because initonclick and initData dereference the views it looks
		// up.
		initview();
		initonclick();
		initData();
		fragments = new ArrayList<Fragment>();
		nofrag = new NoOpenFragment();
		opened = new OpenedFragment();
		fragments.add(nofrag);
		fragments.add(opened);
		// The adapter reads fragments by index when the pager asks, so the list is filled before
		// the adapter is set.
		viewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));
	}

	private void initonclick() {
		back.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
		drawTab[0].setOnClickListener(this);
		drawTab[1].setOnClickListener(this);
	}

	private void initview() {
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title.setText("我的抽奖");
		viewPager = (ViewPager) findViewById(R.id.viewpager_mylucky_draw);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayoutmyluckdraw);
		drawTab[0] = (TextView) findViewById(R.id.tv_no_openluckdraw);
		drawTab[1] = (TextView) findViewById(R.id.tv_openedluckdraw);
	}

	@Override
	protected void initData() {
		super.initData();
		// Tab 0 is marked selected to match the pager's starting page 0.
		drawTab[0].setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			// 返回上一个界面
			finish();
			break;
		case R.id.tv_no_openluckdraw:
			// 未开奖控件的回调
			viewPager.setCurrentItem(0);
			linearlayout.setBackgroundResource(R.drawable.shift_blue_left);
			break;
		case R.id.tv_openedluckdraw:
			// 已开奖控件的回调
			viewPager.setCurrentItem(1);
			linearlayout.setBackgroundResource(R.drawable.shift_blue_right);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// 记录当前面的选中索引
		currenttab = arg0;
		// 循环设置
		for (int i = 0; i < drawTab.length; i++) {
			if (arg0 == i) {
				// 选中状态
				drawTab[i].setSelected(true);
			} else {
				// 未选中状态
				drawTab[i].setSelected(false);
			}
		}

		// Any page other than 0 or 1 leaves the background as it was.
		switch (arg0) {
		// 切换切换条
		case 0:
			linearlayout.setBackgroundResource(R.drawable.shift_blue_left);
			break;
		case 1:
			linearlayout.setBackgroundResource(R.drawable.shift_blue_right);
			break;
		}

	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns the instance held in fragments rather than creating a new one, so both pages
			// keep their fragment objects.
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
