/*
 * Shows a pull-to-refresh grid of coaches, filtered by four drop-down menus (sport type, area,
 * price, work time) and a grid of extra sport-type labels, under an auto-turning image banner.
 * onCreateView builds the views, the grid adapter and the banner. onViewCreated wires the menus
 * only when BaseApplication already holds sport types, which checkBaseDataConfig loads on a
 * background thread, either from a remote config call (then saved to SQLite and flagged in
 * preferences) or from that database on later runs. Pull gestures reset or advance currentPageNo
 * and call requestNetworkData, which builds the query from the current filter fields; filter
 * changes store the choice and set the scroll view refreshing. parserResponseInfo fills the
 * adapter, switches the pull mode when the last page is reached and fills the banner on its first
 * successful response.
 */
package com.example.callteacherapp.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.example.callteacherapp.adapter.BannerAdapterForScoll;
import com.example.callteacherapp.adapter.RecommendAdapter;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.City;
import com.example.callteacherapp.entity.InterestCoachInfo;
import com.example.callteacherapp.entity.PostType;
import com.example.callteacherapp.entity.Province;
import com.example.callteacherapp.entity.RangeOfPrice;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.WorkTime;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.sqlite.DBHelper;
import com.example.callteacherapp.sqlite.DBUtil;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.ExpandTabViewNoClose;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.NewAreaMenuView;
import com.example.callteacherapp.view.PriceMenuView;
import com.example.callteacherapp.view.ProjectTypeMenuView;
import com.example.callteacherapp.view.StretchPanel;
import com.example.callteacherapp.view.TimeMenuView;
import com.example.callteacherapp.view.scollviewpager.CBViewHolderCreator;
import com.example.callteacherapp.view.scollviewpager.ConvenientBanner;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoachFragment extends BaseFragment implements
		View.OnClickListener,StretchPanel.OnStretchListener,PullToRefreshBase.OnRefreshListener2<ScrollView>,AdapterView.OnItemClickListener
{
	/**
	 * Used as the log tag, as the tag handed to each sendRequest and to NetWorkErrorHelper, and as
	 * the first argument of the banner adapter.
	 */
	public static final String TAG = CoachFragment.class.getSimpleName();
	private View mView = null;

	private MyGridView mGridView = null;
	private PullToRefreshScrollView mScrollView = null;
	public ConvenientBanner pictureViewPager;
	/**
	 * Four banner image slots, filled with placeholders by initScollViewPager and overwritten by
	 * index in updateBanner; it is the same list object handed to setPages, changed in place
	 * rather than replaced.
	 */
	private List<String> urlStr=new ArrayList<String>();
	/**
	 * Index 0 is the normal dot drawable and index 1 the selected dot, as set in
	 * initScollViewPager.
	 */
	private int[] page_indicatorId=new int[2];

	private BannerAdapterForScoll bannerAdapterForScoll;
	private RecommendAdapter mOldAdapter = null;
	
	private  ExpandTabViewNoClose tabMenuView;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private ProjectTypeMenuView projectTypeMenuView;
	private NewAreaMenuView areaMenuView  = null;
	private PriceMenuView priceMenuView;
	private TimeMenuView timeMenuView;
	/**
	 * Set to true the first time setUserVisibleHint reports the fragment visible, and never reset.
	 */
	private boolean isFirstBrowsered = false;
	
	/**
	 * Total number of matching coaches, taken from the response's "count"; parserResponseInfo
	 * compares it with the adapter size to detect the last page.
	 */
	private int dataCount = 0;
	/**
	 * Zero-based page sent as "pageno": reset to 0 on pull-down and incremented on pull-up.
	 */
	private int currentPageNo = 0;
	private int pageSize  = 0;

	/**
	 * The four current filters; null means nothing chosen yet, and configRequestParams then sends
	 * a default value instead.
	 */
	private SportType currentSportType ;
	private Area currentArea ;
	private RangeOfPrice currentPrice;
	private WorkTime  currentWorkTime;

	private LinearLayout stretchView;

	private  ImageLoadTool imageLoadTool;

	private  ScreenInfo screenInfo;

	/**
	 * Set on the first successful response so the banner is parsed only once, not on every page or
	 * refresh.
	 */
	private  boolean ishasBanner= false;

	/**
	 * The label last selected in the stretch grid, kept so a new selection can clear the old
	 * highlight.
	 */
	private TextView isSeletedSportView  =null;

	/**
	 * True once updateBanner has stored at least one entry; onResume restarts auto-turning only
	 * then.
	 */
	private boolean bannerIshasData=false;

	/**
	 * Up to four banner entries, used by bannerlistener to map a clicked image URL back to a coach
	 * uid.
	 */
	private List<InterestCoachInfo> bannerlist;

	private LinearLayout ll_coachlist_content;

	private TextView tv_sportType_more;

	/**
	 * Index at which initExpandableMenuView closes the current row; it starts at 4 and grows by 5
	 * per closed row.
	 */
	private int lastindex = 4;
	/**
	 * screenInfo must exist before initAdData, because the banner height and grid column width are
	 * computed from its width.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_coach, null, false);
		screenInfo= new ScreenInfo(getActivity());
		imageLoadTool=new ImageLoadTool();
		initAdData();
		return mView;
	}
	
	/**
	 * Finds the views and creates the four menu views; initAdData calls it first because every
	 * later setup step uses these fields.
	 */
	private void initView(View view)
	{
		mScrollView = (PullToRefreshScrollView)view.findViewById(R.id.fragment_coach_recommend_scrollview);
		mScrollView.setScrollingWhileRefreshingEnabled(true);
		// BOTH enables pull-down refresh and pull-up paging; parserResponseInfo narrows this to
		// PULL_FROM_START once all items are loaded.
		mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = mScrollView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		
		// The footer proxy gets its own labels for the pull-up (load more) gesture.
		ILoadingLayout footerLoadLayout = mScrollView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

		pictureViewPager=(ConvenientBanner) view.findViewById(R.id.fragment_coach_banner);
		
		tabMenuView = (ExpandTabViewNoClose)mView.findViewById(R.id.fragment_coach_recommend_tabmenu);
		stretchView = (LinearLayout)view.findViewById(R.id.fragment_coach_stretchView);

		projectTypeMenuView = new ProjectTypeMenuView(mActivity);
		areaMenuView = new NewAreaMenuView(mActivity);
		priceMenuView = new PriceMenuView(mActivity);
		timeMenuView = new TimeMenuView(mActivity);

		mGridView = (MyGridView)view.findViewById(R.id.fragment_coach_recommend_gridview);

		ll_coachlist_content=(LinearLayout) view.findViewById(R.id.ll_coachlist_content);

	}

	/**
	 * Lays the given sport types out as labelled rows of weight sum 5 and returns at once on a
	 * null or empty list. With lastindex at 4, indices 0–3 become labels in the first row; at
	 * index 4 the row is added to parentView and no label is made; indices 5–8 fill the next row;
	 * index 9 closes it, and so on. The final row is added after the label at the last index.
	 */
	private void initExpandableMenuView(LinearLayout parentView,final List<SportType> sportType){
		if(sportType==null||sportType.isEmpty()){
			return;
		}
		new ScreenInfo(mActivity);
		boolean createNewRow=true;
		LinearLayout linearLayout=null;
		for (int i = 0; i < sportType.size(); i++) {
			if(createNewRow){
				linearLayout=new LinearLayout(mActivity);
				// Each row spans the parent width at a fixed dimension-resource height, so rows
				// stack evenly in the stretch panel.
				LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.menu_layout_height_40));
				lp.gravity=Gravity.CENTER_VERTICAL;
				linearLayout.setLayoutParams(lp);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setWeightSum(5.0f);
				createNewRow=false;
			}
			if(i==lastindex){
				lastindex+=5;
				parentView.addView(linearLayout);
				createNewRow=true;
			}else{
				View view=View.inflate(getActivity(),R.layout.view_sporttype_lable,null);
				// Zero width with weight 1 lets each label take one fifth of the row, since the
				// weight sum is 5.
				LinearLayout.LayoutParams textLp=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
				textLp.weight=1.0f;
				view.setLayoutParams(textLp);
				TextView textView=(TextView) view.findViewById(R.id.tv_sportType_lable);
				textView.setText(sportType.get(i).getName());
				// The tag holds the index into the list passed in, which the click handler uses to
				// look up its SportType.
				textView.setTag(i);
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tapped label closes any open tab popup, takes the selection
						// highlight from the previous label and triggers a refresh only when its
						// type differs from currentSportType, so tapping the active label again
						// sends no request.
						int flag=(Integer)v.getTag();
						tabMenuView.onPressBack();
						if(isSeletedSportView!=null){
							isSeletedSportView.setSelected(false);
						}
						v.setSelected(true);
						isSeletedSportView=(TextView)v;
						if(currentSportType==null||!currentSportType.getType().equals(sportType.get(flag).getType())){
							currentSportType=sportType.get( flag);
							mScrollView.setRefreshing();
						}
					}
				});
				linearLayout.addView(view);
				if(i==sportType.size()-1){
					parentView.addView(linearLayout);
					createNewRow=true;
				}
			}
		}
		parentView.requestLayout();
	}



	/**
	 * Converts a size in sp to pixels with scaledDensity, then measures the string; for example,
	 * size 14 at scaledDensity 2 gives a 28 px paint.
	 */
	public float getTextWidth(String text, int textSize){
		  TextPaint paint =new TextPaint();
		  float scaledDensity = BaseApplication.getInstance().getResources()
		    .getDisplayMetrics().scaledDensity;
		  paint.setTextSize(textSize *scaledDensity);
		  return paint.measureText(text);
	}

	/**
	 * Fills the four menus from BaseApplication's lists, so base data must already be loaded. The
	 * order in which views are added to mViewArray fixes each menu's tab index, which getPositon
	 * and setTitle rely on.
	 */
	private void initTabMenu() {
		projectTypeMenuView.setData(BaseApplication.getInstance().getSportTypes());
		// The same area id is the default that configRequestParams sends while currentArea is
		// null.
		areaMenuView.setSecondLevelMenu("440300");
		priceMenuView.setData(BaseApplication.getInstance().getRangeOfPrice());
		timeMenuView.setData(BaseApplication.getInstance().getWorkTimes());
		mViewArray.clear();
		mViewArray.add(projectTypeMenuView);
		mViewArray.add(areaMenuView);
		mViewArray.add(priceMenuView);
		mViewArray.add(timeMenuView);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("项目类型");
		mTextArray.add("区域");
		mTextArray.add("价格");
		mTextArray.add("时间");
		// Titles and views are paired by index, so the four strings must stay in the same order as
		// mViewArray.
		tabMenuView.setValue(mTextArray, mViewArray);
		tabMenuView.setTitle("项目类型", 0);
		tabMenuView.setTitle("区域", 1);
		tabMenuView.setTitle("价格", 2);
		tabMenuView.setTitle("时间", 3);
		// Each menu listener closes the popup, stores its choice in the matching current* field,
		// shows the choice as the tab title at that menu's index and sets the scroll view
		// refreshing.
		areaMenuView.setOnItemSelectedListener(new NewAreaMenuView.OnItemSelectedListener() {
			public void onItemSelected(int position, Area area) {
				tabMenuView.onPressBack();
				currentArea =area;
				int menuPosition = getPositon(areaMenuView);
				if (position >= 0 || !tabMenuView.getTitle(position).equals(currentArea.getArea())) {
					tabMenuView.setTitle(currentArea.getArea(), menuPosition);
					mScrollView.setRefreshing();
				}
			}
		});
		timeMenuView.setOnSelectListener(new TimeMenuView.OnSelectListener() {
			public void onSelectItem(int position, WorkTime time) {
				tabMenuView.onPressBack();
				currentWorkTime=time;
				int menuPosition = getPositon(timeMenuView);
				if (position >= 0 || !tabMenuView.getTitle(position).equals(currentWorkTime.getName())) {
					tabMenuView.setTitle(currentWorkTime.getName(), menuPosition);
					mScrollView.setRefreshing();
				}
			}
		});
		priceMenuView.setOnSelectListener(new PriceMenuView.OnItemSelectListener() {
			public void onItemSelected(int position, RangeOfPrice price) {
				tabMenuView.onPressBack();
				currentPrice = price;
				int menuPosition = getPositon(priceMenuView);
				if (position >= 0 || !tabMenuView.getTitle(position).equals(currentPrice.getPriceName())) {
					tabMenuView.setTitle(currentPrice.getPriceName(), menuPosition);
					mScrollView.setRefreshing();
				}
			}
		});
		projectTypeMenuView.setOnSelectListener(new ProjectTypeMenuView.OnSelectListener() {
			public void onSelectedItem(int position, SportType name) {
				tabMenuView.onPressBack();
				currentSportType=name;
				int menuPosition = getPositon(projectTypeMenuView);
				if (position >= 0 || !tabMenuView.getTitle(position).equals(name.getName())) {
					tabMenuView.setTitle(name.getName(), menuPosition);
					mScrollView.setRefreshing();
				}
			}
		});



	}

	/**
	 * Registers the grid-click and refresh listeners, then builds the menus only if sport types
	 * are already loaded; otherwise it returns and the tab menu stays unset.
	 */
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mGridView.setOnItemClickListener(this);
		mScrollView.setOnRefreshListener(this);
		DebugLog.userLog(TAG, "onViewCreated中，准备检查基本数据+++++");
				List<SportType> sportTypes=BaseApplication.getInstance().getSportTypes();
				if(sportTypes==null||sportTypes.isEmpty()){
					return;
				}
				try{
					DebugLog.userLog(TAG, "preferences.contains(hasBaseData) ,准备初始化initTabMenu");
					initTabMenu();
					mScrollView.setRefreshing(false);
					// The first four sport types stay in the project-type menu and the rest go to
					// the stretch grid; with fewer than four types, subList throws and the catch
					// below only logs the error.
					initExpandableMenuView(stretchView, sportTypes.subList(4,sportTypes.size()));
					DebugLog.userLog(TAG, "preferences.contains(hasBaseData)，onPostExecute中主动进行刷新界面数据，这个时候主动发送请求++++");
				}catch (Exception e){
					DebugLog.userLog(TAG,e.getMessage());
				}


	}

	/**
	 * Creates the grid adapter that onItemClick and parserResponseInfo use, and sets the column
	 * width from the screen width.
	 */
	private void initGridViewData(){
		mOldAdapter = new RecommendAdapter(mActivity);
		mGridView.setAdapter(mOldAdapter);
		mGridView.setColumnWidth(screenInfo.getWidth()-DensityUtil.dip2px(getActivity(), 30)/2);
	}

	/**
	 * Banner height is screen width × 12 / 25 in integer maths, for example 1080 px wide gives 518
	 * px.
	 */
	private void initAdData() {
		initView(mView);
		initGridViewData();
		initScollViewPager();
		RelativeLayout.LayoutParams vp_lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,	(screenInfo.getWidth()*12)/25);
		pictureViewPager.setLayoutParams(vp_lp);
	}
	
	/**
	 * Seeds four URL slots so updateBanner can overwrite them by index 0–3. The holder creator
	 * keeps each adapter it makes in bannerAdapterForScoll and attaches bannerlistener, so banner
	 * taps reach the uid lookup.
	 */
	private void initScollViewPager() {
		bannerlist=new ArrayList<InterestCoachInfo>();
		urlStr.add("");
		urlStr.add("");
		urlStr.add("");
		urlStr.add("");
		page_indicatorId[0]=(R.drawable.shape_point_normal);
		page_indicatorId[1]=(R.drawable.shape_point_selected);
		pictureViewPager.setPages(
				new CBViewHolderCreator<BannerAdapterForScoll>() {
					@Override
					public BannerAdapterForScoll createHolder() {
						bannerAdapterForScoll=new BannerAdapterForScoll(TAG, screenInfo);
						bannerAdapterForScoll.setOnBannerImageClickListener(bannerlistener);
						return bannerAdapterForScoll;
					}
				}, urlStr);
		pictureViewPager.setPageIndicator(page_indicatorId);
		pictureViewPager.setPointViewVisible(true);
	}

	
	/**
	 * Auto-turning resumes only once banner data exists, so empty placeholder pages are not
	 * cycled; onPause stops it again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(bannerIshasData) {
			pictureViewPager.startTurning(3000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//停止翻页
		pictureViewPager.stopTurning();
	}
	/**
	 * Only records the first time the fragment becomes visible and does not call the superclass.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser && !isFirstBrowsered) {
			isFirstBrowsered = true;
		}
	}
	
	@Override
	public void onClick(View v) {
	}


	@Override
	public void onStretchFinished(boolean isOpened) {
		AnimationUtils.loadAnimation(mActivity, R.anim.arrowrote);
	}
	/** Pull to refresh **/
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Page 0 makes parserResponseInfo clear the adapter before adding the new results, so a
		// pull-down replaces the list.
		DebugLog.userLog(TAG, "onPullDownToRefresh++++++++++++++++++++");
		currentPageNo=0;
		requestNetworkData();

	}
	
	/**
	 * Asks for the next page; the results are appended to the adapter.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		DebugLog.userLog(TAG, "onPullUpToRefresh++++++++++++++++++++");
		currentPageNo +=1;
		requestNetworkData();
	}
	/** ITEM ***/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position maps straight to an adapter item, whose uid opens the detail screen
		// with utype 1.
		Intent intent=new Intent();
		intent.setClass(mActivity,ProjectDetailFragmentAti.class);
		intent.putExtra("uid",mOldAdapter.getItem(position).getUid());
		intent.putExtra("utype",1);
		startActivity(intent);
	}

	/**
	 * When a menu popup is open it reports false and closes the popup; otherwise it reports true
	 * to onBackListener.
	 */
	@Override
	public void onBack() {
		super.onBack();
		if(tabMenuView.isPopupWindowShow())
		{
			onBackListener.onBack(false);
			tabMenuView.onPressBack();
		} 
		else
		{
			onBackListener.onBack(true);
		}
	}
	
	public void onBackPress()
	{
		tabMenuView.onPressBack();
	}
	
	
	/**
	 * Closes the popup, updates the tab title only when the view is one of the menus and the text
	 * changed, then shows the text as a toast.
	 */
	private void onRefresh(View view, String showText) {
		tabMenuView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !tabMenuView.getTitle(position).equals(showText)) {
			tabMenuView.setTitle(showText, position);
		}
		UtilTool.showToast(mActivity, showText);
	}
	
	/**
	 * Matches by reference, not equals, and returns -1 when the view is not one of the four menus.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The clicked image's tag holds its URL; the first entry whose first image URL matches opens
	 * the detail screen, and if none matches nothing happens.
	 */
	private BannerAdapterForScoll.OnBannerImageClickListener bannerlistener=new BannerAdapterForScoll.OnBannerImageClickListener() {
		@Override
		public void onBannerClick(View v) {
			String url=(String)v.getTag();
			for (int i = 0; i < bannerlist.size(); i++) {
				String[] imageurlsData= bannerlist.get(i).getImageurlsData().toArray(new String[0]);
				if(imageurlsData.length>0&&imageurlsData[0].equals(url)){
					Intent intent=new Intent();
					intent.setClass(mActivity,ProjectDetailFragmentAti.class);
					intent.putExtra("uid",bannerlist.get(i).getUid());
					intent.putExtra("utype",1);
					startActivity(intent);
					break;
				}
			}
		}
	};


	/**
	 * Builds a GET request from the current filters and page; both callbacks end the refreshing
	 * state before handling the result or the error.
	 */
	private void requestNetworkData(){
		BaseStringRequest<RequestEntity> request=new BaseStringRequest<RequestEntity>(Request.Method.GET,configRequestParams());
		request.sendRequest(TAG,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DebugLog.userLog(TAG, " 获取到了网络数据的返回");
						mScrollView.onRefreshComplete();
						parserResponseInfo(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mScrollView.onRefreshComplete();
						NetWorkErrorHelper.matchNetworkError(error,mActivity,TAG);
					}
		});

	}


	/**
	 * Returns on a null or empty body and ignores any response whose ret is not 0. Any parse
	 * failure is caught and only logged, leaving the adapter unchanged. Example: count 25 with 10
	 * items on page 0 gives 0+10≠25, so mode stays BOTH; on page 2, 20 items plus 5 gives 25, so
	 * pull-up is turned off.
	 */
	private void parserResponseInfo(String response){
		DebugLog.userLog(TAG," parserResponseInfo 解析相应数据开始");

		if(response==null||response.equals("")){
			return;
		}
		JsonParser parser=new JsonParser();
		try {
			JsonObject element= (JsonObject) parser.parse(response);
			int resultCode=element.get("ret").getAsInt();
			if(resultCode== 0){
				dataCount = element.get("count").getAsInt();
				pageSize  = element.get("pagesize").getAsInt();
				JsonArray data= element.getAsJsonArray("data");
				Type type=new TypeToken<List<InterestCoachInfo>>(){}.getType();
				Gson g=new Gson();
				List<InterestCoachInfo> dataList=g.fromJson(data, type);
				// The flag is set before parsing the banner, so a response without a usable banner
				// still prevents later responses from filling it.
				if(!ishasBanner){
					ishasBanner=true;
					JsonArray banner_data= element.getAsJsonArray("banner");
					List<InterestCoachInfo> banner_datalist=g.fromJson(banner_data, type);
					updateBanner(banner_datalist);
				}
				// Clearing before the count check makes the comparison count only the rows shown
				// after this page is added.
				if(currentPageNo == 0){
					DebugLog.userLog(TAG," parserResponseInfo 当前currentPageNo==0，  mOldAdapter清除了所有数据");
					mOldAdapter.clearData();
				}
				if(mOldAdapter.getCount()+dataList.size() == dataCount){
					// A zero count with an empty page means no match, so the user gets a toast
					// instead of a silently empty grid.
					if(dataCount==0){
						DebugLog.userLog(TAG," parserResponseInfo 当前dataCount==0，  当前没有符合条件的数据");
						UtilTool.showToast(mActivity, "当前没有符合条件的数据");
					}else{
						DebugLog.userLog(TAG," parserResponseInfo 当前dataCount！=0，  当前已经是最后一页了");
					}
					mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
				else{
					DebugLog.userLog(TAG," parserResponseInfo 当前mOldAdapter.getCount()=="+mOldAdapter.getCount()+" ,dataList.size()=="+dataList.size()+" ，dataCount=="+dataCount);
					mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				DebugLog.userLog(TAG," parserResponseInfo 设置数据前，当前dataList=="+dataList);
				mOldAdapter.addData(dataList);
			}
			DebugLog.userLog(TAG," parserResponseInfo 解析相应数据结束");
		} catch (Exception e) {
			DebugLog.userLog(TAG,e.getMessage());
		}
	}


	/**
	 * Builds the query: sport type and work time default to empty, area to the fixed default id,
	 * and both price bounds to 0 while no choice exists; the price bounds go in a nested map, and
	 * the page number is always included.
	 */
	private RequestEntity configRequestParams() {
		RequestEntity entity=new RequestEntity();
		entity.setUid("");
		entity.setSession_key("");
		entity.setMethod("GameCoacher.getIntertestCoacher");
		Map<String, Object> data=new HashMap<>();
		data.put("sprottype", currentSportType==null?"":currentSportType.getType());
		data.put("area", currentArea==null?"440300":currentArea.getAreaid());
		data.put("worktime", currentWorkTime==null?"":currentWorkTime.getValues());

		HashMap<String,Integer> price=new HashMap<>();
		price.put("highest",currentPrice==null?0:currentPrice.getHighest());
		price.put("lowest",currentPrice==null?0:currentPrice.getLowest());
		data.put("price", price);

		data.put("pageno",currentPageNo);
		entity.setParam(data);
		return entity;
	}

	/**
	 * The "hasBaseData" key in the "BaseDataConfig" preferences picks the path: missing and
	 * offline shows a network-error toast; missing and online fetches the config by POST; present
	 * reloads every list from the local database.
	 */
	public void checkBaseDataConfig() {

		final SharedPreferences preferences=mActivity.getSharedPreferences("BaseDataConfig", Context.MODE_PRIVATE);
		if(!preferences.contains("hasBaseData")){
			DebugLog.userLog(TAG, "!preferences.contains(hasBaseData)");
			if(!NetworkUtil.isNetworkConnected()){
				DebugLog.userLog(TAG, "当前网络没有链接");
				UtilTool.showToast(mActivity, getResources().getString(R.string.network_error));
				UtilTool.showToast(mActivity,getResources().getString(R.string.network_error));
			}else{
				RequestEntity obj=new RequestEntity();
				obj.setMethod("GameCoacher.getconfig");
				obj.setSession_key("0");
				obj.setUid("0");
				obj.setParam(0);
				BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
				loginRequest.sendRequest(TAG,
						new Response.Listener<String>() {
							@Override
							public void onResponse(final String response) {
								DebugLog.userLog(TAG, "loginRequest.sendRequest 的onResponse++++");
								// The JSON parsing and database inserts run in doInBackground, off
								// the main thread.
								new AsyncTask<String, String, String>() {
									@Override
									protected String doInBackground(String... params) {
										String result="";
										try {
											JsonParser parser=new JsonParser();
											JsonObject element= (JsonObject) parser.parse(response);
											JsonArray type=element.getAsJsonArray("typename");
											JsonObject array=element.getAsJsonObject("hatarea") ;
											JsonArray areaArray=array.getAsJsonArray("area");
											JsonArray cityArray=array.getAsJsonArray("city");
											JsonArray provinceArray=array.getAsJsonArray("province");
											JsonArray postTypeArray=element.getAsJsonArray("posttype");
											Gson gson=new GsonBuilder().create();

											List<PostType> postTypes=gson.fromJson(postTypeArray, new TypeToken<List<PostType>>(){}.getType());
											List<SportType> sportTypes= gson.fromJson(type, new TypeToken<List<SportType>>(){}.getType());
											List<Area> areas=		 gson.fromJson(areaArray,  new TypeToken<List<Area>>(){}.getType());
											List<City> cities=		   gson.fromJson(cityArray,  new TypeToken<List<City>>(){}.getType());
											List<Province> provinces=   gson.fromJson(provinceArray,  new TypeToken<List<Province>>(){}.getType());


											//插入基础数据库数据
											HashMap<String,String> create_tab_sql=new HashMap<>();
											// The create and drop statements are handed to
											// DBHelper under "createTabs" and "dropTabs", with
											// database version 2.
											create_tab_sql.put("province_tb","create table province_tb (_id integer primary key autoincrement,provinceid varchar,province varchar)");
											create_tab_sql.put("city_tb","create table city_tb (_id integer primary key autoincrement,cityid varchar,city varchar , father varchar)");
											create_tab_sql.put("area_tb","create table area_tb (_id integer primary key autoincrement,areaid varchar,area varchar, father varchar)");
											create_tab_sql.put("sport_type_tb","create table sport_type_tb(_id integer primary key autoincrement,type varchar,name varchar)");
											create_tab_sql.put("post_type_db",  "create table post_type_db(_id integer primary key autoincrement,ptype integer,name varchar)");
											HashMap<String,String> drop_tab_sql=new HashMap<>();
											drop_tab_sql.put("province_tb","drop table if exists province_tb");
											drop_tab_sql.put("area_tb","drop table if exists area_tb");
											drop_tab_sql.put("city_tb","drop table if exists city_tb");
											drop_tab_sql.put("sport_type_tb","drop table if exists sport_type_tb");
											drop_tab_sql.put("post_type_db","drop table if exists post_type_db");
											HashMap<String,HashMap<String,String>> db_sql=new HashMap<>();
											db_sql.put("createTabs",create_tab_sql);
											db_sql.put("dropTabs",drop_tab_sql);

											SQLiteDatabase db = new DBHelper(mActivity.getApplicationContext(),
													"BaseArea.db", 2,db_sql)
													.getWritableDatabase();
											// The inserts are committed only if the code reaches
											// setTransactionSuccessful; an exception first skips
											// the commit, the preferences flag and result "true".
											db.beginTransaction();

											ContentValues data=null;
											for (Province item : provinces) {
												data=new ContentValues();
												data.put("provinceid",item.getProvinceid());
												data.put("province",item.getProvince());
												db.insert("province_tb","provinceid", data);
											}
											BaseApplication.getInstance().setProvince(new ArrayList<>(provinces));
											// Cities are grouped by father id: two cities whose
											// father is "P1" end up in one list under key "P1".
											// Areas are grouped the same way below.
											Map<String,ArrayList<City>> newCities=new HashMap<>();
											for (City item : cities) {
												if(!newCities.containsKey(item.getFather())){
													newCities.put(item.getFather(),new ArrayList<City>());
												}
												ArrayList<City> tmp= newCities.get(item.getFather());
												tmp.add(item);
												newCities.put(item.getFather(),tmp);
												data=new ContentValues();
												data.put("cityid",item.getCityid());
												data.put("city",item.getCity());
												data.put("father",item.getFather());
												db.insert("city_tb","cityid", data);
											}
											BaseApplication.getInstance().setCity(newCities);

											Map<String,ArrayList<Area>> newAreas=new HashMap<>();
											for (Area item : areas) {
												if(!newAreas.containsKey(item.getFather())){
													newAreas.put(item.getFather(),new ArrayList<Area>());
												}
												ArrayList<Area> tmp= newAreas.get(item.getFather());
												tmp.add(item);
												newAreas.put(item.getFather(),tmp);
												data=new ContentValues();
												data.put("areaid",item.getAreaid());
												data.put("area",item.getArea());
												data.put("father",item.getFather());
												db.insert("area_tb","areaid", data);
											}
											BaseApplication.getInstance().setArea(newAreas);
											for (SportType item : sportTypes) {
												data=new ContentValues();
												data.put("type",item.getType());
												data.put("name",item.getName());
												db.insert("sport_type_tb","type", data);
											}
											BaseApplication.getInstance().setSportType(new ArrayList<>(sportTypes));
											for (PostType item : postTypes) {
												data=new ContentValues();
												data.put("ptype",item.getPtype());
												data.put("name",item.getName());
												db.insert("post_type_db","ptype", data);
											}
											BaseApplication.getInstance().setPostType(new ArrayList<>(postTypes));
											BaseApplication.getInstance().setWorkTimes();
											BaseApplication.getInstance().setRangeOfPrice();

											db.setTransactionSuccessful();
											db.endTransaction();
											db.close();
											// The flag is written only after every insert and
											// setter succeeds, so a failed run leaves it unset and
											// the next call fetches again.
											SharedPreferences.Editor editor= preferences.edit().putBoolean("hasBaseData", true);
											DebugLog.userLog(TAG,  "base data request、parser and save success");
											editor.commit();
											result= "true";
										} catch (Exception e) {
											e.printStackTrace();
										}
										return result;
									}

									@Override
									protected void onPostExecute(String result) {
									}
								}.execute("");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								DebugLog.userLog(TAG, "发送了请求错误，错误原因："+ error.getMessage());
								NetWorkErrorHelper.matchNetworkError(error,mActivity,TAG);
							}
						});
			}
		}
		else{
			DebugLog.userLog(TAG, "preferences.contains(hasBaseData)， onPostExecute中主动进行刷新界面数据，这个时候主动发送请求++++");
			// The reload path opens the database without table SQL and fills BaseApplication with
			// the same kinds of lists as the network path; price ranges and work times come from
			// setters that take no arguments.
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					DBHelper dbHelper=new DBHelper(mActivity.getApplicationContext(),"BaseArea.db", 2);
					BaseApplication.getInstance().setSportType(DBUtil.querySportType(dbHelper));
					BaseApplication.getInstance().setPostType(DBUtil.queryPostType(dbHelper));
					BaseApplication.getInstance().setProvince(DBUtil.queryProvince(dbHelper));
					BaseApplication.getInstance().setCity(DBUtil.queryCity(dbHelper));
					BaseApplication.getInstance().setArea(DBUtil.queryArea(dbHelper));
					BaseApplication.getInstance().setRangeOfPrice();
					BaseApplication.getInstance().setWorkTimes();
					DebugLog.userLog(TAG, "preferences.contains(hasBaseData) ,doInBackground 这里被回调了TRUE+++");
					return "true";
				}

				@Override
				protected void onPostExecute(String result) {
				}
			}.execute("");
		}
	}
	
	/**
	 * Does nothing for a null or empty list. Otherwise it keeps at most the first four entries,
	 * matching the four URL slots; an entry with no image keeps its slot's placeholder.
	 * Auto-turning starts once any entry is stored.
	 */
	private void updateBanner(List<InterestCoachInfo> banner_datalist) {
		if(banner_datalist==null||banner_datalist.isEmpty()){
			return;
		}
		bannerlist.clear();
		 for(int i = 0; i < banner_datalist.size(); i++ ){
			if(i>3){
				break;
			}
			bannerlist.add(banner_datalist.get(i));
			bannerIshasData=true;
			String[] imageurlsData=banner_datalist.get(i).getImageurlsData().toArray(new String[0]);
			if(imageurlsData.length>0){
				urlStr.set(i,imageurlsData[0]);
			}
		}
		if(bannerIshasData){
			pictureViewPager.startTurning(3000);
		}
	}

}
