/*
 * Shows another user's profile: a header with cover, avatar, name, address, fan count and follow
 * state, above a two-page ViewPager whose tab strip follows the pager. onCreate reads the profile
 * uid from the intent, then sets up the views, the pager and the tabs, and sends a user-info
 * request; the parsed reply fills the header and the detail page. The pages report their list
 * scrolling back through the ScrollTabHolder callbacks, and the header is moved up, to a capped
 * offset, to follow the list of the page on screen. The scroll callbacks and page selection share
 * headerScrollSize, headerTop and reLocation.
 */
package com.example.callteacherapp.activity.newShow;

import Common.UserManager;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.slidingpager.PagerSlidingTabStrip;
import com.example.callteacherapp.view.slidingpager.ScrollTabHolder;
import com.example.callteacherapp.view.slidingpager.ScrollTabHolderFragment;
import com.example.callteacherapp.view.slidingpager.SlidingPagerAdapter;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nineoldandroids.view.ViewHelper;

public class NewPersonalInfoActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, ScrollTabHolder,View.OnClickListener {
	/**
	 * True below API 11, where view translation is not available, so the header is moved with
	 * layout() instead of a ViewHelper translation.
	 */
	public static final boolean NEED_RELAYOUT = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
	private static final String TAG = NewPersonalInfoActivity.class
			.getSimpleName();
	private ImageView iv_newP_back;
	private ImageView iv_newP_cover;
	private TextView tv_newP_name;
	private TextView tv_newP_address;
	private TextView tv_newP_funNum;
	private CircleImageView civ_newP_icon;

	private LinearLayout ll_newP_hear;
	private ViewPager vp_newP;
	private PagerSlidingTabStrip pt_newP_tab;
	private PersonalShowListFragment mshowFragment;
	private DetailInfoPageFragment detailInfo;
	private SlidingPagerAdapter slidingPagerAdapter;
	/**
	 * Set on page selection so that one scroll callback from the new page can be ignored while
	 * headerScrollSize is 0.
	 */
	private boolean reLocation = false;
	private UserInfo muserInfo;
	private LikeManagerUtil likeManagerUtil;
	private TextView tv_newP_likes;
	private boolean isLikes;
	private ScreenInfo screenInfo;
	private int uid;
	private Bundle uidbundle;
	private boolean isTop = false;
	/** list滚动距离 */
	private int headerScrollSize = 0;
	private static final int LIMIT_HIGHT = 244;
	/**
	 * Negative limit on how far the header may move up, read from header_offset_dis; onScroll
	 * clamps to it.
	 */
	private int headerTranslationDis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_personalinfo);
		screenInfo = new ScreenInfo(this);
		// Must run before any scroll callback, since getScrollY and onScroll read headerHeight and
		// headerTranslationDis.
		getHeaderHeight();
		// uid stays 0 when the intent has no extras; it must be set before initData, which sends
		// it as the request parameter.
		uidbundle = getIntent().getExtras();
		if (uidbundle != null) {
			uid = uidbundle.getInt("uid");
		}
		likeManagerUtil = LikeManagerUtil.getInstance();
		// initView runs first because initPager and initTab use the pager and tab views it finds;
		// initTab also needs the adapter that initPager sets.
		initView();
		initPager();
		initTab();
		initData();
		addListener();
	}

	public int getUid() {
		return uid;
	}

	private void getHeaderHeight(){
		headerHeight = getResources().getDimensionPixelSize(R.dimen.max_header_height);
		headerTranslationDis =-getResources().getDimensionPixelSize(R.dimen.header_offset_dis);
	}
	private void initTab() {
		pt_newP_tab.setShouldExpand(true);
		pt_newP_tab.setIndicatorColorResource(R.color.blue10b6e8);
		pt_newP_tab.setUnderlineColorResource(R.color.graycccccc);
		pt_newP_tab.setCheckedTextColorResource(R.color.blue10b6e8);
		pt_newP_tab.setTextSize(DensityUtil.dip2px(this, 14f));
		pt_newP_tab.setViewPager(vp_newP);
	}

	private void initPager() {
		slidingPagerAdapter = new SlidingPagerAdapter(getSupportFragmentManager(), this, vp_newP);
		slidingPagerAdapter.setTabHolderScrollingListener(this);
		// ViewPager keeps this many pages on each side of the current one, so cached pages keep
		// their list state while the header moves.
		vp_newP.setOffscreenPageLimit(slidingPagerAdapter.getCacheCount());
		vp_newP.setAdapter(slidingPagerAdapter);
		vp_newP.setOnPageChangeListener(this);
		// Page 0 is kept as the detail page and page 1 as the show list only when their types
		// match; otherwise the fields stay null and the null checks elsewhere skip them.
		ScrollTabHolderFragment tabHolderFragment1 = slidingPagerAdapter.getItem(0);
		ScrollTabHolderFragment tabHolderFragment2 = slidingPagerAdapter.getItem(1);
		if (tabHolderFragment2 instanceof PersonalShowListFragment) {
			mshowFragment = (PersonalShowListFragment) tabHolderFragment2;
		}
		if (tabHolderFragment1 instanceof DetailInfoPageFragment) {
			detailInfo = (DetailInfoPageFragment) tabHolderFragment1;
		}

	}

	@Override
	protected void initView() {
		super.initView();
		iv_newP_back = (ImageView) findViewById(R.id.iv_newP_back);
		iv_newP_cover = (ImageView) findViewById(R.id.iv_newP_cover);
		tv_newP_name = (TextView) findViewById(R.id.tv_newP_name);
		tv_newP_address = (TextView) findViewById(R.id.tv_newP_address);
		tv_newP_funNum = (TextView) findViewById(R.id.tv_newP_funNum);
		tv_newP_likes = (TextView) findViewById(R.id.tv_newP_likes);
		civ_newP_icon = (CircleImageView) findViewById(R.id.civ_newP_icon);
		ll_newP_hear = (LinearLayout) findViewById(R.id.ll_newP_hear);
		vp_newP = (ViewPager) findViewById(R.id.vp_newP);
		pt_newP_tab = (PagerSlidingTabStrip) findViewById(R.id.pt_newP_tab);
	}

	@Override
	protected void initData() {
		super.initData();
		requestUserInfo();
	}

	@Override
	protected void addListener() {
		super.addListener();
		iv_newP_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_newP_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}
	/**
	 * Estimates the list's scroll distance in pixels from its first visible child. Row 0 adds
	 * headerScrollSize to its hidden part; row 1 counts only its hidden part; later rows add
	 * (position - 2) child heights plus the header height. Example: first visible 4, child top
	 * -10, child height 100, header height 500 gives 10 + 200 + 500 = 710. An empty list gives 0.
	 */
	public int getScrollY(AbsListView view) {
		
			View c = view.getChildAt(0);
			if (c == null) {
				return 0;
			}
			int firstVisiblePosition = view.getFirstVisiblePosition();
			int top = c.getTop();
			// This local shadows the field; the last branch reads the dimension value through
			// this.headerHeight.
			int headerHeight = 0;
			if (firstVisiblePosition == 0) {
				headerHeight = -top + headerScrollSize;

			} else if (firstVisiblePosition == 1) {

				headerHeight = -top;
			} else {
				headerHeight = -top
						+ ((firstVisiblePosition - 2) * c.getHeight()
								+ this.headerHeight);
			}
			return headerHeight;
		
	}

	private int headerHeight;
	private int  headerTop= 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount, int pagePosition) {
		// Only the page on screen moves the header; callbacks from offscreen pages are dropped.
		if (vp_newP.getCurrentItem() == pagePosition) {
			// After a page switch, the first callback is skipped when headerScrollSize is 0; the
			// flag is cleared either way, so at most one callback is skipped.
			if (headerScrollSize == 0 && reLocation) {
				reLocation = false;
				return;
			}
			reLocation = false;
			int scorry = getScrollY(view);
			scorry = -scorry;
			// The negated scroll becomes the header offset, clamped so it never goes above
			// headerTranslationDis: with a limit of -400, a scroll of 710 gives -400.
			scorry = Math.max(scorry, headerTranslationDis);
				if (NEED_RELAYOUT) {
					// Kept in a field because the posted Runnable reads it later, so it uses the
					// latest value when it runs.
					headerTop = scorry;
					ll_newP_hear.post(new Runnable() {
						@Override
						public void run() {
							Log.e("Main", "scorry1=" + headerTop);
							ll_newP_hear.layout(0, headerTop,
									ll_newP_hear.getWidth(), headerTop
											+ ll_newP_hear.getHeight());
						}
					});
				} else {
					ViewHelper.setTranslationY(ll_newP_hear, scorry);
				}
		}
	}

	@Override
	public void onHeaderScroll(boolean isRefreashing, boolean isTop, final int value, int pagePosition) {
		if (vp_newP.getCurrentItem() == pagePosition) {
			// Stored so that getScrollY adds it for row 0; the header is then moved up by value
			// pixels.
			headerScrollSize = value;
			if (NEED_RELAYOUT) {
				ll_newP_hear.post(new Runnable() {
					@Override
					public void run() {
						Log.e("Main", "scorry=" + -headerScrollSize);
						ll_newP_hear.layout(0, -headerScrollSize,
								ll_newP_hear.getWidth(), -headerScrollSize
										+ ll_newP_hear.getHeight());
					}
				});
			} else {
				ViewHelper.setTranslationY(ll_newP_hear, -value);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		pt_newP_tab.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		pt_newP_tab.onPageScrolled(position, positionOffset,
				positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		pt_newP_tab.onPageSelected(position);
		// Arms the one-time skip in onScroll for the newly selected page.
		reLocation = true;
		SparseArrayCompat<ScrollTabHolder> scrollTabHolders = slidingPagerAdapter.getScrollTabHolders();
		// valueAt takes an index, not a key, so this reads the holder stored at index position.
		ScrollTabHolder currentHolder = scrollTabHolders.valueAt(position);

		// Passes the header's visible bottom edge, its height plus its current offset (zero or
		// negative), to the page just selected.
		if (NEED_RELAYOUT) {
			currentHolder.adjustScroll(ll_newP_hear.getHeight()+headerTop);
		} else {
			currentHolder.adjustScroll((int) (ll_newP_hear.getHeight() + ViewHelper.getTranslationY(ll_newP_hear)));
		}
	}

	public void requestUserInfo() {
		// When offline, only a toast is shown and no request is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(
					this,
					getResources().getString(R.string.network_error));
		} else {
			RequestEntity requestEntity2 = new RequestEntity();
			requestEntity2.setMethod("GameMember.getUserInfo");
			// The request carries an empty uid and session key; the profile's uid goes as the
			// parameter.
			requestEntity2.setUid("");
			requestEntity2.setSession_key("");
			requestEntity2.setParam(uid);
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, requestEntity2);
			// Caching is off, so each request fetches fresh data.
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					parserResponseData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the detail page's refresh is still ended.
					if (detailInfo != null) {
						detailInfo.listViewFinishRefresh();
					}
					DebugLog.userLog("ShowImageAdapter", "CommitClickLikeRequest"
							+ error.getMessage());
				}
			});
		}
	}

	private void parserResponseData(String response) {
		// The refresh ends before parsing, so it also ends for empty or unparsable replies.
		if (detailInfo != null) {
			detailInfo.listViewFinishRefresh();
		}
		JsonParser parser = new JsonParser();
		JsonObject element = null;
		if (response != null && !response.equals("")) {
			try {
				// Expects a JSON object with an int "ret"; only 0 leads to reading "user" into
				// UserInfo and updating the UI. A body that is not an object, or a missing or
				// mistyped key, throws and is logged below, leaving the UI unchanged.
				element = (JsonObject) parser.parse(response);

				int resultcode = element.get("ret").getAsInt();

				if (resultcode == 0) {
					Gson g = new Gson();
					JsonObject showJson = element.get("user").getAsJsonObject();
					if (showJson != null) {
						muserInfo= g.fromJson(showJson,UserInfo.class);
						updateUi(muserInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}

	public void updateUi(UserInfo userInfo) {
		if (userInfo != null) {
			if (userInfo.getCover() != null
					&& !userInfo.getCover().equals("")
					&& (userInfo.getCover().startsWith("http:") || userInfo.getCover().startsWith("https:"))) {
				// Only covers starting with "http:" or "https:" load, at screen width and 3/5 height (1080
				// gives 648). Anything else shows the placeholder.
				NewImageLoadTool.imageloadBy_our_image(this,
						userInfo.getCover(), iv_newP_cover,
						screenInfo.getWidth(), screenInfo.getWidth() * 3 / 5,
						TAG);
			} else {
				iv_newP_cover.setImageResource(R.drawable.tupian);
			}
			// Unlike the cover, the avatar URL is passed on without a scheme check.
			NewImageLoadTool.headerImageload(this,
					userInfo.getUurl(), civ_newP_icon, TAG);
			tv_newP_address.setText(userInfo.getGps_address());
			// A fan count of 12 shows as 粉丝：12人.
			tv_newP_funNum.setText("粉丝：" + userInfo.getBlikes() + "人");
			tv_newP_name.setText(userInfo.getUnickname());
			if (detailInfo != null)
				detailInfo.updataMyUi (userInfo);
			islikes();
		}
	}

	/**
	 * Hides the follow label on the viewer's own profile. Otherwise the profile counts as followed
	 * only when the viewer is logged in and LikeManagerUtil holds this uid; a followed profile
	 * shows 已关注 and is disabled, otherwise it shows +关注 and is enabled.
	 */
	private void islikes() {
		UserInfo user = UserManager.getIntance().getUserInfo();
		if (user.getUid() == uid) {
			tv_newP_likes.setVisibility(View.INVISIBLE);
		} else {
			// 处理是否关注数据
			String uid = this.uid + "";
			if (UserManager.getIntance().checkIsLogin()) {
				if (likeManagerUtil.isHasLikes(uid + "")) {
					isLikes = true;
				} else {
					isLikes = false;
				}
			} else {
				isLikes = false;
			}
			tv_newP_likes.setVisibility(View.VISIBLE);
			tv_newP_likes.setEnabled(!isLikes);
			if (isLikes) {
				tv_newP_likes.setText("已关注");
			} else {
				tv_newP_likes.setText("+关注");
			}
		}
	}
}
