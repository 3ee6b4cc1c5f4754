/*
 * Shows a two-page ViewPager with the joined-training and add-training fragments, switched by two
 * header tabs or by swiping. onCreate binds the views and listeners, then appends both fragments
 * to the list that the adapter serves by position. Clicks on a tab move the pager and set the
 * header background. onPageSelected handles every page change, updating tab selection, currenttab
 * and the background. The back image closes the activity.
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
import com.example.callteacherapp.fragment.AddTrainFragment;
import com.example.callteacherapp.fragment.JoinedTrainFragment;

import java.util.ArrayList;
import java.util.List;

public class MyTrainningFragmentActi extends BaseActivity implements
		ViewPager.OnPageChangeListener {
	/**
	 * Slot 0 holds the tv_trained tab and slot 1 the tv_add_trainning tab, the same order as the
	 * fragments list.
	 */
	private TextView[] trainTab = new TextView[2];
	/**
	 * Holds -1 until the first onPageSelected call; the starting page does not set it here.
	 */
	public int currenttab =-1;
	JoinedTrainFragment tr;
	AddTrainFragment add;
	private ImageView back;
	private TextView title;
	private ViewPager viewPager;
	private LinearLayout linearlayoutctrain;
	private List<Fragment> fragments;

	private View.OnClickListener onclick=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_title_header_back_img:
				finish();
				break;
			case R.id.tv_trained:
				// Selecting page 0 with a click; if the page changes, onPageSelected sets the same
				// left background again.
				viewPager.setCurrentItem(0);
				linearlayoutctrain.setBackgroundResource(R.drawable.shift_blue_left);
				break;
			case R.id.tv_add_trainning:
				viewPager.setCurrentItem(1);
				linearlayoutctrain.setBackgroundResource(R.drawable.shift_blue_right);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytrainning);
		// initview runs first so the fields used by initonclick, the title and trainTab[0] are not
		// null.
		initview();
		initonclick();
		title.setText("我的培训");
		trainTab[0].setSelected(true);
		fragments = new ArrayList<Fragment>();
		tr=new JoinedTrainFragment();
		add=new AddTrainFragment();
		// Append order decides the page: tr becomes position 0 and add becomes position 1.
		fragments.add(tr);
		fragments.add(add);
		// The adapter reads fragments on every getItem and getCount, so the list must be complete
		// before this call.
		viewPager.setAdapter(new MyFrageStatePagerAdapter(
				getSupportFragmentManager()));

	}

	private void initonclick() {
		trainTab[0].setOnClickListener(onclick);
		trainTab[1].setOnClickListener(onclick);
		back.setOnClickListener(onclick);
		viewPager.setOnPageChangeListener(this);

	}

	private void initview() {
		trainTab[0] = (TextView) findViewById(R.id.tv_trained);
		trainTab[1] = (TextView) findViewById(R.id.tv_add_trainning);
		back=((ImageView) findViewById(R.id.back_title_header_back_img));
		title=(TextView) findViewById(R.id.back_title_header_title_text);
		viewPager = (ViewPager) findViewById(R.id.viewpagermytraining);
		linearlayoutctrain = (LinearLayout) findViewById(R.id.linearlayoutctrain);
		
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
	 * */
	@Override
	public void onPageSelected(int position) {
		this.currenttab = position;
		// For position 0, trainTab[0] turns selected and trainTab[1] is cleared, so only one tab
		// looks active.
		for (int i = 0; i < trainTab.length; i++) {
			if (position == i) {
				trainTab[i].setSelected(true);
			} else {
				trainTab[i].setSelected(false);
			}

		}
		switch (position) {
		case 0:
			linearlayoutctrain.setBackgroundResource(R.drawable.shift_blue_left);
			break;
		case 1:
			linearlayoutctrain.setBackgroundResource(R.drawable.shift_blue_right);
			break;
		}
	}
}
