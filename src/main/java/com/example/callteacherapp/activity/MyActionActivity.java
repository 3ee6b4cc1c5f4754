/*
 * Shows a two-page ViewPager with the publish and joined action fragments under a two-tab header.
 * onCreate binds the views, attaches listeners and fills the fragments list before setting the
 * adapter, which reads that list by position. Tab clicks move the pager. Page changes from clicks
 * or swipes both reach onPageSelected, which syncs tab selection, currenttab and the header
 * background. The back image finishes the activity.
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
import com.example.callteacherapp.fragment.JoinedActionFragment;
import com.example.callteacherapp.fragment.PublishActionFragment;

import java.util.ArrayList;
import java.util.List;

public class MyActionActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * The index equals the pager position: 0 is the publish tab, 1 the joined tab.
	 */
	private TextView[] actionTab = new TextView[2];
	/**
	 * Stays -1 until onPageSelected first runs, because onCreate never assigns it.
	 */
	public int currenttab =-1;
	private ImageView back;
	private TextView title;
	private ViewPager viewPager;
	private LinearLayout linearlayoutcaction;
	//子fragment
	JoinedActionFragment joinactionFragment;
	PublishActionFragment publishActionFragment;
	private List<Fragment> fragments;

	private View.OnClickListener onclick=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tv_publishaction:
				// Sets the background right away; onPageSelected applies the same drawable when
				// the page actually changes.
				viewPager.setCurrentItem(0);
				linearlayoutcaction.setBackgroundResource(R.drawable.shift_blue_left);
				break;
			case R.id.tv_joinaction:
				viewPager.setCurrentItem(1);
				linearlayoutcaction.setBackgroundResource(R.drawable.shift_blue_right);
				break;
			case R.id.back_title_header_back_img:
				finish();
				break;
		}
			
		}
	};
	/**
	 * Order matters: initview must fill the view fields before anything dereferences them, and
	 * fragments must be filled before setAdapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_action);
		initview();
		initonclick();
		title.setText("我的活动");
		// Marked by hand so the header matches the pager's starting page 0.
		actionTab[0].setSelected(true);
		fragments = new ArrayList<Fragment>();

		joinactionFragment = new JoinedActionFragment();
		publishActionFragment = new PublishActionFragment();
		// Explicit indices fix the page mapping: position 0 publish, 1 joined, matching actionTab.
		fragments.add(0, publishActionFragment);
		fragments.add(1, joinactionFragment);


		viewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));

	}

	private void initonclick() {
		actionTab[0].setOnClickListener(onclick);
		actionTab[1].setOnClickListener(onclick);
		back.setOnClickListener(onclick);
		viewPager.setOnPageChangeListener(this);

	}

	private void initview() {
		actionTab[0] = (TextView) findViewById(R.id.tv_publishaction);
		actionTab[1] = (TextView) findViewById(R.id.tv_joinaction);
		back=((ImageView) findViewById(R.id.back_title_header_back_img));
		title=(TextView) findViewById(R.id.back_title_header_title_text);
		viewPager = (ViewPager) findViewById(R.id.viewpagermyaction);
		linearlayoutcaction = (LinearLayout) findViewById(R.id.linearlayoutcaction);
		
	}

	class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyFrageStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	/**
	 * 页面滑动监听
	 * 
	 */@Override
	public void onPageSelected(int position) {
		// Leaves exactly one tab selected: position 1 selects actionTab[1] and deselects
		// actionTab[0].
		this.currenttab = position;
		for (int i = 0; i < actionTab.length; i++) {
			if (position == i) {
				actionTab[i].setSelected(true);
			} else {
				actionTab[i].setSelected(false);
			}

		}
		// With only two pages, the left drawable marks page 0 and the right drawable marks page 1.
		switch (position) {
		case 0:
			linearlayoutcaction.setBackgroundResource(R.drawable.shift_blue_left);
			break;
		case 1:
			linearlayoutcaction.setBackgroundResource(R.drawable.shift_blue_right);
			break;
		}
	}
}
