/*
 * Shows a pull-to-refresh list of training providers under a header that holds an auto-turning
 * banner and a filter bar. Pull-down resets to page 0 and fetches both the list and, while none
 * are held yet, the banners. Pull-up fetches the next page. Sport and area filters picked in a
 * dialog become removable tabs, and each change reloads page 0 through configRequestParams. A
 * scroll listener moves the filter bar between the list header and a fixed container so it sticks
 * to the top once the banner has scrolled away. Tapping a banner or a row opens a detail screen
 * chosen by a numeric type.
 */
package com.example.callteacherapp.fragment.secondVersion;

import Common.MapLocation.MapLocationManager;
import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.PublicWebActivity;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.adapter.BannerAdapterForScoll;
import com.example.callteacherapp.adapter.secondVersion.CoacherAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.Banner;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.PickConditionDialog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.ConditionTabView;
import com.example.callteacherapp.view.scollviewpager.CBViewHolderCreator;
import com.example.callteacherapp.view.scollviewpager.ConvenientBanner;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoacherFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener ,ConditionTabView.OnDeleteTabListener,AdapterView.OnItemClickListener{
	/**
	 * Tag for logging and for the network requests, and passed to the banner adapter.
	 */
	public final static  String TAG=CoacherFragment.class.getSimpleName();
	/**当前满足滑动顶到顶部条件的最小Y值*/
	private int floatLayerScrollDelay=0;
    /**
     * mFloatLayer is a single view that moves between two parents: mHeaderFloatLayerContainor
     * inside the list header and mFloatLayerContainor fixed in the fragment layout.
     */
    public LinearLayout mFloatLayer,mHeaderView,mTitleBarLayout,mHeaderFloatLayerContainor,mFloatLayerContainor;
    private TextView  citySwitcher,conditionSwitcher,tv_search;
    private ListView listView;
    private View floatTopBoundView,floatButtomBoundView;
    private LinearLayout conditionLayout;
    private CoacherAdapter mAdapter;
    public View mView;
    public PullToRefreshListView mListView;
    private PickConditionDialog conditionDialog;
    private ConvenientBanner banner;
    private List<Banner> bannerlist;
    private BannerAdapterForScoll bannerAdapterForScoll;
    //以下参数为筛选用参数
    private SportType currentSportType=null;
    private Area currentArea=null;
    /**
     * currentPageNo is zero-based and is sent as pageno. dataCount and pageSize are read from each
     * successful list response.
     */
    private int currentPageNo=0,dataCount=0,pageSize=0;
    private ImageView iv_default_cover;
    private ScreenInfo screenInfo;
    
    /**
     * Photo URLs handed to the banner pages. They are appended on every initViewPager call.
     */
    private List<String> urlStr=new ArrayList<String>();
	/**
	 * Index 0 is the normal indicator dot and index 1 the selected one.
	 */
	private int[] page_indicatorId=new int[2];
	/**
	 * Becomes true once any non-empty banner list arrives and is never reset, so later
	 * updateBanner calls keep restarting the turning.
	 */
	private boolean bannerIshasData=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // Both layouts are inflated before initView, which looks up views in each. initData and
		 // addListener then rely on the views found there.
		 mView = inflater.inflate(R.layout.new_coacher_fragment, null);
		 mHeaderView = (LinearLayout) inflater.inflate(R.layout.new_coacher_fragment_list_header, null);
		 screenInfo=new ScreenInfo(getActivity());
         initView();
         initData();
		 addListener();
		 return mView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Puts the list into its refreshing state as soon as the view exists.
		mListView.setRefreshing();
	}
	/************************bannerstart*****************************/
	private void initViewPager(List<Banner> banner_datalist){
		// Copies each banner's photo URL in list order, so page i shows bannerlist entry i's
		// image.
		for(int i=0;i<banner_datalist.size();i++){
			urlStr.add(banner_datalist.get(i).getPhoto());
		}
		page_indicatorId[0]=R.drawable.shape_point_normal;
		page_indicatorId[1]=R.drawable.shape_point_selected;
		banner.setPages(new CBViewHolderCreator<BannerAdapterForScoll>() {
            @Override
            public BannerAdapterForScoll createHolder() {
            	bannerAdapterForScoll=new BannerAdapterForScoll(TAG, screenInfo);
            	bannerAdapterForScoll.setOnBannerImageClickListener(bannerlistener);
                return bannerAdapterForScoll;
            }
        }, urlStr);
		 banner.setPageIndicator(page_indicatorId);
         banner.setPointViewVisible(true);
         // Turning is stopped here and restarted by updateBanner after the banner list is stored.
         banner.stopTurning();
         // The banner's height is 12/25 of the screen width. With a 1080 px wide screen, integer
         // division gives 12960 / 25 = 518 px.
         android.widget.RelativeLayout.LayoutParams vp_lp=new android.widget.RelativeLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                 screenInfo.getWidth()*12/25);
         banner.setLayoutParams(vp_lp);
		 // The placeholder cover is hidden only once real banner pages are set.
		 iv_default_cover.setVisibility(View.GONE);
	}
	
	
	
	 /**
	  * Each banner page view carries its photo URL as a tag. A click is mapped back to the Banner
	  * whose photo equals that tag. The first match wins, so two banners with the same photo both
	  * open the first one.
	  */
	 private BannerAdapterForScoll.OnBannerImageClickListener bannerlistener=new BannerAdapterForScoll.OnBannerImageClickListener() {
		@Override
		public void onBannerClick(View v) {
			String photo=(String)v.getTag();
			for(int i=0;i<bannerlist.size();i++){
				String cover=bannerlist.get(i).getPhoto();
				if(cover.equals(photo)){
					bannerTurnAction(bannerlist.get(i));
					break;
				}
			}
		}
	};
	/**
	 * Type 1 opens a class detail by school id, 2 a private coach by coach id, 3 an organization
	 * by its id, and 4 a web page with url and title. A null banner or any other type does
	 * nothing.
	 */
	private void bannerTurnAction(Banner mbanner){
		if(mbanner!=null){
			 switch (mbanner.getType()) {
			 case 1:
				 Intent intent=new Intent();
	             intent.setClass(mActivity, QingJiaoTrainClassDetail.class);
	             intent.putExtra("scid", mbanner.getSchool_id());
	             startActivity(intent);
				break;
			case 2:
				 Intent intent2=new Intent();
	             intent2.setClass(mActivity, PrivateTeacherDetailActy.class);
	             intent2.putExtra("uid", mbanner.getCoach_id());
	             startActivity(intent2);
				break;
			case 3:
				Intent intent3=new Intent();
	             intent3.setClass(mActivity, TrainOrganizationDetailAty.class);
	             intent3.putExtra("uid", mbanner.getO_id());
	             startActivity(intent3);
				break;
			case 4:
				Intent intent4=new Intent();
	             intent4.setClass(mActivity, PublicWebActivity.class);
	             intent4.putExtra("url", mbanner.getUrl());
	             intent4.putExtra("title", mbanner.getTitle());
	             startActivity(intent4);
				break;

			default:
				break;
			}
			
		}
	}
	
	/************************bannerend*****************************/
	private void initView() {
		mTitleBarLayout=(LinearLayout) mView.findViewById(R.id.coacher_fragment_titleBar_containor);
		citySwitcher=(TextView) mView.findViewById(R.id.coacher_fragment_city_switcher);
		tv_search=(TextView) mView.findViewById(R.id.tv_coacher_fragment_search);
		mFloatLayerContainor=(LinearLayout) mView.findViewById(R.id.coacher_fragment_static_floatLayer);
		mListView=(PullToRefreshListView) mView.findViewById(R.id.coacher_fragment_listView);
		// BOTH allows pull-down refresh and pull-up load. parserResponseInfo narrows this to
		// PULL_FROM_START once every item is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		 ILoadingLayout headerLoadLayout=mListView.getLoadingLayoutProxy(true, false);
		 headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		 headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		 headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		 ILoadingLayout footerLoadLayout=mListView.getLoadingLayoutProxy(false, true);
		 footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		 footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		 footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		 listView=mListView.getRefreshableView();
		 mHeaderFloatLayerContainor=(LinearLayout) mHeaderView.findViewById(R.id.coacher_fragment_header_float_layer);
		 mFloatLayer=(LinearLayout) mHeaderView.findViewById(R.id.coacher_fragment_floatLayer);
		 banner=(ConvenientBanner) mHeaderView.findViewById(R.id.coacher_fragment_banner);
		 iv_default_cover=(ImageView) mHeaderView.findViewById(R.id.iv_default_cover);
		 conditionSwitcher=(TextView) mHeaderView.findViewById(R.id.coacher_fragment_header_condition_switcher);
		 conditionLayout=(LinearLayout) mHeaderView.findViewById(R.id.coacher_fragment_header_condition_containor);
		 floatTopBoundView=(View) mHeaderView.findViewById(R.id.coacher_fragment_header_float_layer_topBound);
		 floatButtomBoundView=(View) mHeaderView.findViewById(R.id.coacher_fragment_header_float_layer_buttomBound);
		 // The header has to be added before initData sets the adapter. Row positions in
		 // onItemClick and onScroll count it as a list row.
		 listView.addHeaderView(mHeaderView);
	}
	@SuppressLint("NewApi")
	private void initData() {
		mAdapter=new CoacherAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Ten times the default friction makes flings stop sooner. setFriction needs API 11, which
		// is why the method carries the NewApi suppression.
		listView.setFriction(ViewConfiguration.getScrollFriction() * 10);
		// Starts empty, so the first pull-down fetches banners.
		bannerlist=new ArrayList<Banner>();
	}
	private void addListener(){
		tv_search.setOnClickListener(this);
		 mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Row 1 is the header view. While it is the first visible row, its top offset
				// decides where the filter bar lives. Example: banner 518 px plus top bound 20 px
				// gives a delay of 538, so the bar sticks once the header's top is at -538 or
				// above it.
				if(firstVisibleItem==1){
					View v = ((ListView) view).getChildAt(0);  
					if(v!=null){
						if(v.getTop() <= -floatLayerScrollDelay){//滑动到了滑出标志位值
							// The parent check keeps addView from getting a view that still has a
							// parent, which Android rejects. The remove has to come before the add
							// for the same reason.
							if(mFloatLayer.getParent()!=mFloatLayerContainor){
								mHeaderFloatLayerContainor.removeView(mFloatLayer);
								mFloatLayerContainor.addView(mFloatLayer);
							}
						}else {//滑动到了滑入标志位值
							if(mFloatLayer.getParent()!=mHeaderFloatLayerContainor){
								mFloatLayerContainor.removeView(mFloatLayer);
								mHeaderFloatLayerContainor.addView(mFloatLayer);
							}
						}
					}
				}else if(firstVisibleItem>1){
					if(mFloatLayer.getParent()!=mFloatLayerContainor){
						mHeaderFloatLayerContainor.removeView(mFloatLayer);
						mFloatLayerContainor.addView(mFloatLayer);
					}
				}
			}
		});
		mFloatLayer.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		citySwitcher.setOnClickListener(this);
		conditionSwitcher.setOnClickListener(this);
	}
	/**在此处获取到当前的banner高度加上floattopboundview*/
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			int bannerHeight=banner.getHeight();
			int floatTopBoundViewHeight=floatTopBoundView.getHeight();
			// The bar reaches the top after the banner and the spacer above it have scrolled away,
			// so the sum of their heights is the scroll distance at which it should stick.
			floatLayerScrollDelay=bannerHeight+floatTopBoundViewHeight;
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// When offline, the refresh indicator is closed after a 1000 ms delay and a toast is
		// shown. Nothing is requested and the page number is unchanged.
		if (!NetworkUtil.isNetworkConnected()) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
				}
			}, 1000);
		} else {
			// Resetting to page 0 makes parserResponseInfo clear the adapter before adding the new
			// first page.
			currentPageNo=0;
			requestTrainClassInfo();
			// Banners are re-requested on every pull-down, but requestBannerClassInfo returns
			// early once any are held.
			requestBannerClassInfo();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (!NetworkUtil.isNetworkConnected()) {
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
					UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
				}
			}, 1000);
		} else {
			// The page is incremented before the request. The error paths step it back so the same
			// page is tried again on the next pull-up.
			currentPageNo++;
			requestTrainClassInfo();
		}
	}
	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		switch (viewId) {
		case R.id.coacher_fragment_header_condition_switcher:
		    // The dialog is created once and reused. Its callback stores the chosen sport and
		    // area, either of which may be null, and then rebuilds the tabs and reloads.
		    if(conditionDialog==null){
		    	conditionDialog=new PickConditionDialog(getActivity());
		    	conditionDialog.setOnDialogDismissResultCallBack(new PickConditionDialog.OnDialogDismissResultCallBack() {
					@Override
					public void OnResult(SportType mSportType, Area mArea) {
						currentSportType=mSportType;
						currentArea=mArea;
						setConditionLayer();
						}
					});
		        }
		     // The current choices are passed in so the dialog can open with them preselected.
		     conditionDialog.showMyDialog(currentSportType,currentArea);
			break;
		case R.id.tv_coacher_fragment_search:
			UmengEventManager.getIntance().setAllEventHapped(getActivity(), UmenEvents.UmenEvnet_TrainClassSearch_Click);
			Intent intent=new Intent(getActivity(),SearchActivity.class);
			// SearChType 3 is the search kind this screen passes to SearchActivity.
			intent.putExtra("SearChType", 3);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**添加子标签布局
	 * 当前区域不为空时添加区域名称标签，当前运动类型不为空时添加项目名称标签
	 * **/
	private void setConditionLayer(){
		// Tabs are rebuilt from scratch every time, so they always mirror currentArea and
		// currentSportType, area first.
		int childCount=conditionLayout.getChildCount();
		if(childCount!=0){
			conditionLayout.removeAllViews();
		}
		if(currentArea!=null){
			ConditionTabView tabView=new ConditionTabView(mActivity);
			tabView.setTabContent(currentArea.getArea());
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(mActivity.getResources().getDimensionPixelOffset(R.dimen.width75),(int) mActivity.getResources().getDimensionPixelOffset(R.dimen.height28));
			lp.gravity=Gravity.CENTER_VERTICAL;
			tabView.setOnDeleteTabListner(this);
			// The tag holds the filter object so onDeleteTabListener can tell which filter the tab
			// stands for.
			tabView.setTag(currentArea);
			conditionLayout.addView(tabView,lp);
		}
		
		if(currentSportType!=null){
			ConditionTabView tabView=new ConditionTabView(mActivity);
			tabView.setTabContent(currentSportType.getName());
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(mActivity.getResources().getDimensionPixelOffset(R.dimen.width75),(int) mActivity.getResources().getDimensionPixelOffset(R.dimen.height28));
			lp.gravity=Gravity.CENTER_VERTICAL;
			// The left margin is added only when an area tab comes before this one.
			if(conditionLayout.getChildCount()!=0){
				lp.leftMargin=mActivity.getResources().getDimensionPixelOffset(R.dimen.margin8);
			}
			tabView.setOnDeleteTabListner(this);
			tabView.setTag(currentSportType);
			conditionLayout.addView(tabView, lp);
		}
		// Any filter change starts again from page 0 with the new parameters.
		currentPageNo=0;
		requestTrainClassInfo();
	}
	@Override
	public void onDeleteTabListener(View ConditionTab) {
		Object tag=ConditionTab.getTag();
		// The check is by the tag's type, so deleting a tab clears only the matching filter. The
		// tabs are then rebuilt and the list reloaded.
		if(tag instanceof SportType){
			ConditionTab.setTag(null);
			currentSportType=null;
		}
		if(tag instanceof Area){
			ConditionTab.setTag(null);
			currentArea=null;
		}
		setConditionLayer();//do remove
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		// Subtracting 2 assumes that two list rows, including mHeaderView, come before the first
		// adapter item.
		TrainClass trainClass=mAdapter.getItem(position-2);
		// school_type 2 opens a private coach. school_type 1 opens either the class detail (bflag
		// 1) or the organization detail with its address and coordinates.
		if(trainClass.getSchool_type()==2){
			intent.setClass(mActivity, PrivateTeacherDetailActy.class);
			intent.putExtra("uid", trainClass.getUid());
		}else if(trainClass.getSchool_type()==1){
			if(trainClass.getBflag()==1){
				intent.setClass(mActivity, QingJiaoTrainClassDetail.class);
				intent.putExtra("scid", trainClass.getScid());
			}else{
				intent.setClass(mActivity, TrainOrganizationDetailAty.class);
				intent.putExtra("uid", trainClass.getUid());
				intent.putExtra("adress", trainClass.getPosition());
				// Double.valueOf throws NumberFormatException if the coordinate strings are not
				// numeric.
				intent.putExtra("school_longitude", Double.valueOf(trainClass.getLongitude()));
				intent.putExtra("school_latitude", Double.valueOf(trainClass.getLatitude()));
			}
		}
		startActivity(intent);
	}
	
	private void requestTrainClassInfo(){
		// The parameters are built at send time, so they use the current page and filters.
		BaseStringRequest<RequestEntity> trainClassRequest=new BaseStringRequest<RequestEntity>(Method.GET, configRequestParams());
		trainClassRequest.sendRequest(TAG, 
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The refresh indicator is closed before parsing, so a parsing exception
						// still leaves the list usable.
						mListView.onRefreshComplete();
						parserResponseInfo(response);
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(error.getMessage()!=null){
							DebugLog.userLog("Volley", error.getMessage());
						}
						mListView.onRefreshComplete();
						// A failed pull-up steps the page back. A failed page 0 stays at 0.
						if(currentPageNo>0){
							currentPageNo--;
						}
						NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
					}
				});
	}
	private void requestBannerClassInfo(){
		// Banners are fetched only while none are held. Once loaded, they stay until the fragment
		// is recreated.
		if(bannerlist==null||bannerlist.size()<=0){
			if(!NetworkUtil.isNetworkConnected()){
				UtilTool.getInstance().showToast(getActivity(), getResources().getString(R.string.network_error));
			}else{
				RequestEntity obj=new RequestEntity();
				obj.setMethod("GameCoacher.get_adlist");
				obj.setUid("");
				obj.setSession_key("");
				HashMap<String, Object> data=new HashMap<String, Object>();
				// layout 1 is the fixed value this screen sends with the ad list request.
				data.put("layout", 1);
				obj.setParam(data);
				BaseStringRequest<RequestEntity> getinfoRequest=new BaseStringRequest<RequestEntity>(Method.POST, obj);
				// Caching is turned off for the banner request, unlike the list request.
				getinfoRequest.setShouldCache(false);
				getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// A body of exactly "false" is treated as no banners and ignored.
						if(!response.equals("false")){
							parserBannerInfo(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLog.userLog("ShowImageAdapter", "CommitClickLikeRequest"+error.getMessage());
					}
				});
			}
		}
	}
	private  void parserBannerInfo(String response){
		try {
			if (response != null&&!response.equals("false")) {
				JsonParser parser = new JsonParser();
				JsonObject element = (JsonObject) parser.parse(response);
				// 判断是否获取数据成功
				int resultCode=element.get("ret").getAsInt();
				// Only ret 0 is used. A banner_data value that is not an array is ignored, and any
				// parsing exception is logged, leaving the banner as it was.
				if (resultCode == 0) {
					Type type = new TypeToken<List<Banner>>() {
					}.getType();
					Gson gson = new Gson();
					JsonElement getelement=element.get("banner_data");
					if(getelement.isJsonArray()){
						JsonArray  banner_data=getelement.getAsJsonArray();
						if(banner_data!=null){
							List<Banner> banner_datalist=gson.fromJson(banner_data, type);
							updateBanner(banner_datalist);
						}
					}
				}
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}
	private void updateBanner(List<Banner> banner_datalist){
		// An empty or null list changes nothing, but turning restarts if banners were loaded
		// earlier.
		if(banner_datalist!=null&&banner_datalist.size()>0){
			bannerIshasData=true;
			initViewPager(banner_datalist);
			// bannerlist is filled after the pages are built. This is fine because it is read only
			// when a banner is clicked.
			bannerlist.addAll(banner_datalist);
			
		}
		if(bannerIshasData){
		   // 3000 is passed as the interval between automatic page turns.
		   banner.startTurning(3000);
		}
	}
	/**
	 * An empty or failed response leaves the list unchanged. Exceptions are only logged, but the
	 * refresh was already closed in onResponse. A failure steps a pull-up's page back.
	 */
	private void parserResponseInfo(String response){
		try {
			if (response != null&&!response.equals("")) {
				JsonParser parser = new JsonParser();
				// The cast throws ClassCastException if the body is not a JSON object, and the
				// catch below then steps the page back.
				JsonObject element = (JsonObject) parser.parse(response);
				// 判断是否获取数据成功
				int resultCode=element.get("ret").getAsInt();
				if(resultCode==0){
					dataCount=element.get("count").getAsInt();
					pageSize=element.get("pagesize").getAsInt();
					Type type = new TypeToken<List<TrainClass>>() {
					}.getType();
					Gson gson = new Gson();
					JsonArray  data=element.getAsJsonArray("data");
					List<TrainClass> datalist=gson.fromJson(data, type);
					// Page 0 replaces the list, while later pages append to it.
					if(currentPageNo==0){
						mAdapter.clearData();
					}
					// When the loaded items plus this page equal the server's count, pull-up is
					// turned off. Example: count 25, 20 already shown, and 5 arriving makes 25, so
					// the mode becomes PULL_FROM_START. A count of 0 with an empty page also shows
					// a "no matching data" toast.
					if(mAdapter.getCount()+datalist.size()==dataCount){
						if(dataCount==0){
							UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据", 1000);
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);}
					else{
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mAdapter.addData(datalist);
				}else if(currentPageNo>0){
					currentPageNo--;
				}
			}
		} catch (Exception e) {
			if(currentPageNo>0){
				currentPageNo--;
			}
			DebugLog.userLog(TAG, e.getMessage());
		}
	}
	/**
	 * Builds the list query. Missing filters are sent as empty strings, and userid is the
	 * logged-in user's uid as an Integer, or an empty string when logged out.
	 */
	private  RequestEntity configRequestParams(){//创建请求参数
		RequestEntity obj=new RequestEntity();
		obj.setSession_key("");
		obj.setUid("");
		obj.setMethod("GameCoacher.new_searchOrganization_xy");
		HashMap<String, Object> data=new HashMap<String, Object>();
		data.put("sprottype", currentSportType==null?"":currentSportType.getType());
		data.put("area", currentArea==null?"":currentArea.getAreaid());
		data.put("userid", UserManager.getIntance().checkIsLogin()?Integer.valueOf(UserManager.getIntance().getUserInfo().getUid()):"");
		data.put("pageno", currentPageNo);
		// x carries longitude and y latitude, read from MapLocationManager when the request is
		// built.
		data.put("x", MapLocationManager.getIntance().longitude);
		data.put("y", MapLocationManager.getIntance().latitude);
		obj.setParam(data);
		return obj;
	}
	
}
