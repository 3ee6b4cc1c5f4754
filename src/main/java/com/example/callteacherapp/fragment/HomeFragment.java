/*
 * Hosts the home screen: a top circle indicator above a ViewPager holding a NewShowFragment page
 * and a TopicFragment page, kept in step with each other. onCreateView binds the views, then
 * onViewCreated builds the adapter, resolves currentFragment and wires the listeners, in that
 * order because the listeners and the start page need the adapter. currentFragment and
 * currentIndex are shared state, updated by page selection and by the visibility and hide/show
 * callbacks. The add button reads them to open either the show publisher, behind a login check, or
 * the topic creator.
 */
package com.example.callteacherapp.fragment;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.newShow.NewPublishShowActivity;
import com.example.callteacherapp.activity.newShow.NewShowFragment;
import com.example.callteacherapp.activity.secondVersion.TopicCreateAty;
import com.example.callteacherapp.adapter.PersonalOrdersFragmentAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.fragment.secondVersion.TopicFragment;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.view.CircleTopIndicator;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements  CircleTopIndicator.OnTopIndicatorListener, ViewPager.OnPageChangeListener
{
	
	private View mView = null ;
	private CircleTopIndicator mTopIndicator = null ;
	private ViewPager mViewPager = null ;
	private BaseFragment currentFragment = null ;
	private PersonalOrdersFragmentAdapter mAdapter = null ;
	
	private ScreenInfo screenInfo;
	/**
	 * Request code for the show publisher; it equals FOR_PUBLISH_POST, but the topic request is
	 * started through the child fragment, so its result is delivered there and not here.
	 */
	public static final int TURNFOR_PUBLISHSHOW = 17;
	public static final int FOR_PUBLISH_POST = 17;
	
	private RelativeLayout rl_homefragment_top;	
	private ImageView addBtn;
	/**
	 * Cleared the first time the fragment becomes visible, so the first tab is force-highlighted
	 * only once.
	 */
	private boolean isFirstEnter = true;
	/**
	 * Page index that the add button and the hide/show logic treat as current; it survives hiding
	 * so the page can be restored.
	 */
	private int currentIndex = 0;
	private EditText editText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_home, null);
		screenInfo=new ScreenInfo(getActivity());
		initView(mView);
		return mView;
	}
	
	private void initView(View view){
		mTopIndicator = (CircleTopIndicator) view.findViewById(R.id.fragment_home_topIndicator);
		mViewPager = (ViewPager) view.findViewById(R.id.fragment_home_viewPager);
		// Keeps both pages' fragments alive while switching instead of destroying the off-screen
		// one.
		mViewPager.setOffscreenPageLimit(4);
		rl_homefragment_top=(RelativeLayout) view.findViewById(R.id.rl_homefragment_top);
		addBtn=(ImageView) view.findViewById(R.id.fragment_homeFragment_addBtn);
	}
	
	private void initData(){
		// Tab labels come from the my_circle array; their order must match the page order added
		// below.
		mTopIndicator.setResource(null, getResources().getStringArray(R.array.my_circle), mTopIndicator.getContext());
		
		List<Class> data = new ArrayList<Class>();
		data.add(NewShowFragment.class);
		data.add(TopicFragment.class);
		// The adapter gets fragment classes, not instances; the list index is the page index used
		// by getFragment, so 0 is shows and 1 is topics.
		mAdapter = new PersonalOrdersFragmentAdapter(mActivity, ((FragmentActivity)mActivity).getSupportFragmentManager(), data);
		mViewPager.setAdapter(mAdapter);
	}
	
	private void addListener(){
		mTopIndicator.setOnTopIndicatorListener(this);
		mViewPager.setOnPageChangeListener(this);
		Bundle bundle = getArguments();
		//根据不同的来源跳转到不同的子页面
		if(bundle != null){
			// getInt yields 0 when no pageIndex was given; the page-change listener is already
			// registered, so a jump to another page runs onPageSelected and updates
			// currentFragment.
			int index = bundle.getInt("pageIndex");
			mViewPager.setCurrentItem(index,false);
		}
		addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Page 0 counts as the show page even if currentFragment has not yet been resolved
				// to it.
				if (currentIndex==0||currentFragment instanceof NewShowFragment) {
					if (!UserManager.getIntance().checkIsLogin()) {
						startActivity(new Intent(getActivity(), Login.class));
					} else {
						startActivityForResult(new Intent(getActivity(), NewPublishShowActivity.class),
								TURNFOR_PUBLISHSHOW);
					}
				}else if(currentFragment instanceof TopicFragment){
					Intent intent = new Intent(mActivity, TopicCreateAty.class);
					// Started through the child fragment so the created topic's result returns to
					// TopicFragment.
					currentFragment.startActivityForResult(intent, FOR_PUBLISH_POST);
				}
			}
		});
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initData must run before getFragment and addListener, both of which need the adapter.
		initData();
		currentFragment = (BaseFragment) mAdapter.getFragment(currentIndex);
		addListener();
	}
		@Override
public void onResume()
{
	super.onResume();
	MobclickAgent.onPageStart("HomeLogoFragment");
}
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageStart("HomeLogoFragment");
		
		//离开时关闭软键盘
		if (editText!=null) {
			KeyBoardUtils.closeKeybord(editText, getActivity());
		}
		MobclickAgent.onPageEnd("ActionFragment");
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		if(currentFragment != null){
			// Every scroll state change (drag, settling, idle) lets the current page run its
			// onBack handling.
			currentFragment.onBack();
		}
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}
	@Override
	public void onPageSelected(int index) {
		UmengEventManager.getIntance();
		UmengEventManager.setAllEventHapped(getActivity(), UmenEvents.UmengEvent_Main_Show_showTag_Click);
		// Resolves the fragment for the newly shown page and highlights the matching tab, so the
		// indicator and the pager agree.
		currentFragment = (BaseFragment) mAdapter.getFragment(index);
		currentIndex = index;
		mTopIndicator.setTabsDisplay(mActivity, index);
	}
	
	@Override
	public void onIndicatorSelected(int index) {
		if(currentFragment != null){
			// The page being left handles onBack first; the switch is not animated, and
			// onPageSelected then updates currentFragment and the tab.
			currentFragment.onBack();
		}
		mViewPager.setCurrentItem(index,false);
	}

	
	public ViewPager getmViewPager() {
		return mViewPager;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		//用来处理第一进入应用时将说说标签默认选中问题
		if (isVisibleToUser&&isFirstEnter) {
			mTopIndicator.setTabsDisplay(mActivity, 0);
			isFirstEnter=false;
		}
		if(mActivity instanceof HomeActivity){
			HomeActivity homeAty = (HomeActivity)mActivity;
			// When the hosting HomeActivity carries a mallBundle, its pageIndex picks the page, or
			// 0 if the key is absent.
			if(homeAty.mallBundle != null){
				int index = homeAty.mallBundle.getInt("pageIndex");
				mViewPager.setCurrentItem(index,false);
				currentIndex = index;
			}
		}
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(hidden){
			// currentIndex is set after the reset because setCurrentItem(0) runs onPageSelected,
			// which writes 0 into it; hiding on page 1 stores 1, and showing again returns to page
			// 1.
			int shownIndex = mViewPager.getCurrentItem();
			mViewPager.setCurrentItem(0,false);
			currentIndex = shownIndex;
		}else{
			mViewPager.setCurrentItem(currentIndex,false);
		}
	}
	@Override
	public void onBack() {
		super.onBack();
		// Forwards back handling to the visible child page.
		if(currentFragment != null){
			currentFragment.onBack();
		}
	}
}
