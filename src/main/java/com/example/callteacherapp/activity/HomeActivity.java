/*
 * Hosts the main tabbed screen. onCreate registers a download-complete receiver and, if a user is
 * logged in and the network is up, logs in to the chat service. It then builds the views,
 * animations and listeners and selects tab 0. Selecting a tab looks up a fragment class by index
 * from TabMapTool, creates and caches the fragment on first use, then hides every cached fragment
 * and shows the chosen one in a single transaction. Back presses go first to the current fragment,
 * then to a double-press exit: a second press within 1500 ms exits the app, and otherwise a tip
 * fades in and is faded out by a delayed handler message. onDestroy unregisters the receiver and
 * releases the chat listeners and QQ login.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.QQ.QQLoginManage;
import com.example.callteacherapp.activity.applyGame.GameScheduleAty;
import com.example.callteacherapp.adapter.InformationAdapter;
import com.example.callteacherapp.base.AppManager;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.fragment.secondVersion.CoacherFragment;
import com.example.callteacherapp.receiver.FileDownloadCompletedReceiver;
import com.example.callteacherapp.tool.TabMapTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.MyTabWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 *
 */
public class HomeActivity extends BaseActivity implements
		MyTabWidget.OnTabSelectedListener, BaseFragment.OnBackListener,
		View.OnClickListener {

	private static final String TAG = HomeActivity.class.getSimpleName();

	private MyTabWidget tabWidget; // tab组件
	private FrameLayout viewContainor; // fragment容器
	private FragmentManager mFragmentManager = null;
	/**
	 * Caches one fragment per tab index so that switching tabs shows an existing instance instead
	 * of building a new one.
	 */
	private Map<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();

	/**
	 * onTabSelected ignores an index equal to it. Kept per instance, so a new HomeActivity (the app
	 * opened again in the same process) shows its first tab.
	 */
	private int mIndex = -1; // 选中index
	/**
	 * Static, so a value set through onBack(boolean) is shared by every HomeActivity instance and
	 * persists in the process after this one is destroyed.
	 */
	private static boolean isBack = true; // 是否退出应用
	private ImageView gameBtn;
	private LinearLayout rootView;

	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
	 */
	private FileDownloadCompletedReceiver receiver = new FileDownloadCompletedReceiver();
	private IntentFilter filter = new IntentFilter(
			DownloadManager.ACTION_DOWNLOAD_COMPLETE);

	private TextView tv_back_tip;
	private Animation operatingAnim;
	private Animation operatingAnim2;
	/**
	 * Message 18 is sent 1000 ms after the tip starts fading in. It starts the fade-out animation,
	 * whose end listener sets the tip to GONE.
	 */
	private Handler backTipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 18:

				HomeActivity.this.tv_back_tip.startAnimation(operatingAnim2);

				break;
			}
		}
	};

	/**
	 * Time of the last back press that showed the tip. Starting at 0 makes the first press's
	 * difference far above 1500 ms, so it always shows the tip rather than exiting.
	 */
	private long currentTime = 0;

	/**
	 * Passed as arguments only when the index-2 fragment is first created, so a bundle set after
	 * that point never reaches the existing fragment.
	 */
	public Bundle mallBundle = null;
	private PopupWindow mWindow = null;
	private View mWindowView = null;

	private InformationAdapter informationAdapter = null;

	private Dialog gameDialog;
	private ImageView gameMenuOpenImg;
	private ImageView gameMenuCloseImg;

	
	public Fragment getFragments(int currentIndex) {
		return fragments.get(currentIndex);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		// 广播注册
		registerReceiver(receiver, filter);

		// Chat login needs both a logged-in user and a connection. It uses the stored uid and upwd
		// and is skipped if the chat service already reports a login.
		if (UserManager.getIntance().checkIsLogin()
				&& NetworkUtil.isNetworkConnected()) {
			if (!HXChatManager.getInstance(getApplicationContext())
					.isLogined()) {// 如果还没有登录就登录一下
				UserInfo userInfo = UserManager.getIntance().getUserInfo();
				HXChatManager.getInstance(
						BaseApplication.getInstance().getApplicationContext())
						.login(userInfo.getUid() + "", userInfo.getUpwd());
			}
		}

		initView();

		initData();

		addListener();

		// 初始化赛事对话框
		initWindow();

		// This must come after initData, because onTabSelected uses mFragmentManager, which
		// initData assigns.
		setTabSelected(0, null);

	}

	@Override
	protected void useImmerseStatusBar(boolean isColor, int viewBackResId) {
		super.useImmerseStatusBar(isColor, R.color.black_alph0_5);
	}
	
	@Override
	protected void initView() {
		super.initView();

		rootView = (LinearLayout) findViewById(R.id.home_RootView);
		viewContainor = (FrameLayout) findViewById(R.id.home_view_containor);
		tabWidget = (MyTabWidget) findViewById(R.id.home_tab_containor);
		tv_back_tip = (TextView) findViewById(R.id.tv_back_tip);
		gameBtn = (ImageView) findViewById(R.id.home_gameBtn);
		// The button starts hidden and disabled, and only the game dialog's dismiss listener
		// reveals it, 500 ms later.
		gameBtn.setVisibility(View.INVISIBLE);
		gameBtn.setEnabled(false);
		gameBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent().setClass(HomeActivity.this, GameScheduleAty.class));
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();

		mFragmentManager = getSupportFragmentManager();

		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.icon_visibility_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Fill-after keeps the end state once the animation finishes, so the tip stays shown until
		// operatingAnim2 replaces it.
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(this,
				R.anim.icon_invisibility_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);

		tv_back_tip.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void addListener() {
		super.addListener();
		tabWidget.setOnTabSelectedListener(this);

		operatingAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The tip is made visible when the fade-in starts, because initData left it
				// INVISIBLE.
				tv_back_tip.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
			}
		});
		operatingAnim2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				tv_back_tip.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onTabSelected(int indexId) {

		// Re-selecting the current tab does nothing. mIndex starts at -1, so the first call from
		// onCreate always proceeds.
		if (mIndex != indexId) {

			FragmentTransaction transaction = mFragmentManager
					.beginTransaction();
			hideFragments(transaction);

			try {

				Class<? extends Fragment> fragmentClass = (Class<? extends Fragment>) TabMapTool
						.getInstance().getTabsContentTag().get(indexId);

				Fragment fragment = fragments.get(indexId);
				if (null == fragment) {
					// Creating the fragment needs a public no-argument constructor. If creation
					// fails, a stack trace is printed, but mIndex is still updated and a
					// transaction that only hides fragments is committed.
					fragment = fragmentClass.newInstance();
					fragments.put(indexId, fragment);

					// Index 2 is the only tab that receives mallBundle, and only at creation.
					if (indexId == 2 && null != mallBundle) {
						fragment.setArguments(mallBundle);
					}

					transaction.add(R.id.home_view_containor, fragment);

				} else {

					// Only fragments being shown again get this visibility hint; a newly added
					// fragment does not receive it here.
					fragment.setUserVisibleHint(true);
					transaction.show(fragment);

				}

			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			mIndex = indexId;
			// Unlike commit(), this does not throw after the activity's state has been saved, but
			// the change can be lost if the activity is later restored.
			transaction.commitAllowingStateLoss();
		}
	}

	private void hideFragments(FragmentTransaction transaction) {
		for (Fragment fragment : fragments.values()) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Every tab fragment must extend BaseFragment, or this cast throws. isBack is read only
		// after the fragment's onBack has run.
		BaseFragment fragment = (BaseFragment) fragments.get(mIndex);
		if (null != fragment) {
			fragment.onBack();
		}

		if (isBack) {
			exit();
		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		switch (id) {

		case R.id.home_gameBtn:
		case R.id.game:
			if(gameDialog != null && gameDialog.isShowing()){
				
				gameDialog.dismiss();
			}
			startActivity(new Intent().setClass(this, GameScheduleAty.class));
			break;
		case R.id.game_close:

			if(gameDialog != null && gameDialog.isShowing()){

				gameDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 外部设置选中tab
	 *
	 * @param index
	 *            tab下标
	 */
	public void setTabSelected(int index, Bundle bundle) {

		// A null bundle leaves the previously stored mallBundle in place.
		if (null != bundle) {
			mallBundle = bundle;
		}
		onTabSelected(index);
		// The tab bar is redrawn from mIndex, which onTabSelected has just set, or left unchanged
		// if the same tab was chosen.
		tabWidget.setTabsDisplay(this, mIndex);
	}

	/**
	 * 用于子Fragment设置是否finish
	 *
	 * @param isFinish
	 *            是否退出
	 */
	@Override
	public void onBack(boolean isFinish) {
		isBack = isFinish;
	}

	/**
	 * 判断是否退出应用
	 */
	private void exit() {

		// For example, presses at 10000 ms and 11200 ms differ by 1200 ms and exit the app.
		// Presses at 10000 ms and 12000 ms differ by 2000 ms, so the tip shows again and
		// currentTime is reset.
		long timeSub = System.currentTimeMillis() - currentTime;
		if (timeSub < 1500) {

			// The pending fade-out message is removed so it cannot animate the tip while the app
			// is exiting.
			if (backTipHandler != null
					&& backTipHandler.hasMessages(18)) {
				backTipHandler.removeMessages(18);
			}

			tv_back_tip.setVisibility(View.GONE);
			AppManager.getInstance().AppExit(getApplicationContext());

		} else {
			UtilTool.getInstance().mtoastCancle();

			tv_back_tip.setText(R.string.double_click_exit);
			tv_back_tip.startAnimation(operatingAnim);
			backTipHandler.sendEmptyMessageDelayed(18, 1000);
			
			// The user is logged out on the press that shows the tip, before the exit is confirmed
			// by a second press.
			UserManager.getIntance().exitUser();
			currentTime = System.currentTimeMillis();
		}

	}
	
	private void initWindow(){
		
		gameDialog = new AlertDialog.Builder(this).create();
		gameDialog.getWindow().setWindowAnimations(R.style.gameWindowAnimation);
		// The window's y attribute is set to 100 pixels, shifting the dialog from its gravity
		// position.
		gameDialog.getWindow().getAttributes().y = 100;
		gameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface arg0) {
				
				// Dismissing clears the dialog and menu image references. It then reveals and
				// enables the floating button 500 ms later, posted through rootView.
				gameDialog = null;
				gameMenuOpenImg = null;
				gameMenuCloseImg = null;
				
				rootView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						gameBtn.setVisibility(View.VISIBLE);
						gameBtn.setEnabled(true);
					}
				}, 500);
			}
		});
		gameDialog.setOnShowListener(new DialogInterface.OnShowListener(){

			@Override
			public void onShow(DialogInterface arg0) {
				// statusBarHeight stays -1 if the system dimension cannot be found, which shifts
				// the result by one pixel.
				int statusBarHeight = -1;
				int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
				if (resourceId > 0) {
					statusBarHeight = getResources().getDimensionPixelSize(resourceId);
				}
				
				// 将悬浮按钮的垂直中心对齐到菜单图标的垂直中心
				int[] location = new int[2];
				gameMenuOpenImg.getLocationOnScreen(location);
				int middleLocation = location[1] - statusBarHeight;
				int height = gameMenuOpenImg.getMeasuredHeight();
				// Worked example: an icon top at screen y 300 with a 50 px status bar gives 250,
				// and a 60 px icon height gives a centre of (250+250+60)/2 = 280. A 40 px button
				// then gets a top margin of 280-20 = 260.
				middleLocation = (middleLocation + middleLocation + height) / 2;
				
				height = gameBtn.getMeasuredHeight();
				middleLocation = middleLocation - height / 2;
				ViewGroup.LayoutParams layoutParams = gameBtn.getLayoutParams();
				ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(layoutParams);
				margin.setMargins(0, middleLocation, margin.width + 0, margin.height + middleLocation);
				// The existing params are copied into margin params and then wrapped as
				// RelativeLayout params, so the button's parent must be a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams2=new RelativeLayout.LayoutParams(margin);
				gameBtn.setLayoutParams(layoutParams2); 
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);

		HXChatManager.getInstance(getApplicationContext()).unRegisterEmEventListener();

		QQLoginManage.getQQLoginManage().logout(getApplicationContext());
	}

	private Dialog exitDialog;

	/**
	 * Builds the confirm-exit dialog once and caches it in exitDialog without showing it. Its
	 * positive button logs the user out and exits the app, and its negative button does nothing.
	 */
	private void initExitDialgog() {
		if (exitDialog == null){
			
			exitDialog = new AlertDialog.Builder(this).setTitle("确定要退出吗？").setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									UserManager.getIntance().exitUser();
									AppManager.getInstance().AppExit(
											getApplicationContext());
								}
							}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							} ).create();
		}
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		
		super.onWindowFocusChanged(hasFocus);
		// Only tab 0 gets the focus change, and its cached fragment is cast to CoacherFragment, so
		// TabMapTool must map index 0 to that class.
		if (hasFocus && mIndex == 0) {
			
			CoacherFragment coacherFragment = (CoacherFragment) fragments.get(mIndex);
			coacherFragment.onWindowFocusChanged(hasFocus);
		}
	}

}
