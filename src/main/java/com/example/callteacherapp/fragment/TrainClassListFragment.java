/*
 * Shows a pageable list of training classes under a header that holds an image banner and two
 * filter menus, one for project type and one for area. Every load goes through
 * requestTrainClassInfo, which sends a GET request built from the current filters and page number.
 * parserResponseInfo then fills the list adapter and, on the first good response only, the banner.
 * Pulling down reloads page 0 and pulling up asks for the next page. Choosing a filter or
 * finishing the base-data check starts a pull-down refresh. Taps on list rows and banner images
 * open the detail screen with the item's scid.
 */
package com.example.callteacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.TrainClassDetailAty;
import com.example.callteacherapp.adapter.BannerAdapterForScoll;
import com.example.callteacherapp.adapter.TrainClassAdapter;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.RangeOfPrice;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.WorkTime;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.tool.BaseDataLoadRequestTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ImageLoadTool;
import com.example.callteacherapp.tool.TrainClassJSONInfo;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.view.ExpandTabViewNoClose;
import com.example.callteacherapp.view.NewAreaMenuView;
import com.example.callteacherapp.view.ProjectTypeMenuView;
import com.example.callteacherapp.view.scollviewpager.CBViewHolderCreator;
import com.example.callteacherapp.view.scollviewpager.ConvenientBanner;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrainClassListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = TrainClassListFragment.class.getSimpleName();
	private PullToRefreshListView mListView = null;
	public ConvenientBanner pictureViewPager;
	private View mView , mHeaderView = null;
	private LinearLayout ll_trainClass;
	private RelativeLayout rl_trainclass_listtop;
	private BannerAdapterForScoll bannerAdapterForScoll;
	private ExpandTabViewNoClose midExpandTabView = null;
	private ArrayList<View> mMidViewArray = new ArrayList<View>();
	private ProjectTypeMenuView projectTypeMenuView;
	private NewAreaMenuView areaMenuView;
	private TrainClassAdapter mAdapter = null;
	private ImageLoadTool imageLoadTool;
	private List<String> urlStr = new ArrayList<String>();
	/**
	 * Index 0 holds the unselected point drawable and index 1 holds the selected one, as passed to
	 * setPageIndicator.
	 */
	private int[] page_indicatorId = new int[2];
	private ScreenInfo screenInfo;
	/**
	 * Stays true until the first response with ret 0, so banner data is read from that response
	 * only.
	 */
	private boolean isFirstEnter = true;
	
	private BaseDataLoadRequestTool dataLoadRequestTool;

	private SportType currSportType = null;
	private Area currentArea = null;
	private RangeOfPrice currentPrice = null;
	private WorkTime currentWorkTime = null;
	/**
	 * The zero-based page sent as "pageno". It is reset on pull-down, incremented on pull-up, and
	 * stepped back when a request fails.
	 */
	private int currentPageNo = 0;
	/**
	 * The total item count reported by the server. Together with the adapter's count, it decides
	 * whether pulling up for more stays enabled.
	 */
	private int dataCount = 0;
	private int pageSize = 0;
	private int bannerSize = 3;
	private int currentIndex = 0;
	
	private List<TrainClassJSONInfo> bannerlist;
	
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	    	 mView = inflater.inflate(R.layout.fragment_train_class_list_new, null);
	         mHeaderView = inflater.inflate(R.layout.header_include_banner_and_menu, null);
	         screenInfo = new ScreenInfo(getActivity());
	 		 imageLoadTool = new ImageLoadTool();
	        initAdData();
	        return mView;
	    }
	    
	    /**
	     * The order matters here. initView finds the views and builds the menu views, and
	     * addListener then needs both those menus and dataLoadRequestTool to exist.
	     */
	    private void initAdData() {
	        initView(mView,mHeaderView);

	        dataLoadRequestTool = new BaseDataLoadRequestTool(getActivity());
	        initViewPager();
	        initData();
	        addListener();
	    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// When the base-data check finishes, the callback set in addListener fills the menus and
		// starts the first refresh.
		dataLoadRequestTool.checkBaseDataConfig();
	}

	private void initViewPager() {
		// Four empty slots are created up front so that updateBanner can overwrite them by index,
		// up to four covers, in the same list handed to setPages.
		urlStr.add("");
		urlStr.add("");
		urlStr.add("");
		urlStr.add("");

		page_indicatorId[0] = R.drawable.shape_point_normal;
		page_indicatorId[1] = R.drawable.shape_point_selected;
        pictureViewPager.setPages(new CBViewHolderCreator<BannerAdapterForScoll>() {
            @Override
            public BannerAdapterForScoll createHolder() {
            	bannerAdapterForScoll = new BannerAdapterForScoll(TAG, screenInfo);
            	bannerAdapterForScoll.setOnBannerImageClickListener(bannerlistener);
	            return bannerAdapterForScoll;
            }
        }, urlStr);
        pictureViewPager.setPageIndicator(page_indicatorId);
        pictureViewPager.setPointViewVisible(true);
        pictureViewPager.stopTurning();
        // The banner height is 12/25 of the screen width, so a 1080-pixel-wide screen gives
        // 1080*12/25 = 518 pixels after integer division.
        RelativeLayout.LayoutParams vp_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
        		screenInfo.getWidth() * 12 / 25);
        pictureViewPager.setLayoutParams(vp_lp);

	}

	// 点击banner时按封面地址找到对应的培训班并打开详情
	private BannerAdapterForScoll.OnBannerImageClickListener bannerlistener = new BannerAdapterForScoll.OnBannerImageClickListener() {
		@Override
		public void onBannerClick(View v) {
			// The clicked view's tag holds a URL. The first banner entry whose cover equals it
			// supplies the scid for the detail screen.
			String url = (String) v.getTag();
			for (int i=0; i<bannerlist.size();i++){
				String cover  = bannerlist.get(i).getCover();
				if(cover.equals(url)){
					Intent intent = new Intent();
					intent.setClass(mActivity, TrainClassDetailAty.class);
					intent.putExtra("scid", bannerlist.get(i).getScid());
					startActivity(intent);
					break;
				}
			}
		}
	};
	
	private void initData() {
		// The top padding equals the status bar height, which keeps the content below the status
		// bar.
		ll_trainClass.setPadding(0, screenInfo.getStatusBarHeight(), 0, 0);
		
		ListView listView = mListView.getRefreshableView();
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		mHeaderView.setLayoutParams(lp);
		// The banner-and-menu layout becomes a list header, so it scrolls together with the rows.
		// Because of this, row positions are offset; see onItemClick.
		listView.addHeaderView(mHeaderView);
		
		mAdapter = new TrainClassAdapter(mActivity, listView);
		mListView.setAdapter(mAdapter);
		bannerlist = new ArrayList<TrainClassJSONInfo>();
	}
	
	private void initView(View view,View headerView) {
		pictureViewPager = (ConvenientBanner) headerView.findViewById(R.id.viewpager_banner);
		rl_trainclass_listtop = (RelativeLayout) headerView.findViewById(R.id.rl_trainclass_listtop);
		ll_trainClass = (LinearLayout) view.findViewById(R.id.ll_trainClass);
		mListView = (PullToRefreshListView) view.findViewById(R.id.fragment_train_class_listnew_listview);
		// BOTH allows both pull-down refresh and pull-up loading. parserResponseInfo narrows this
		// to PULL_FROM_START once every item has been loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		
		midExpandTabView = (ExpandTabViewNoClose) headerView.findViewById(R.id.header_include_banner_and_menu_expandTabView);
		initMenu();
	}
	
	private void initMenu() {
		projectTypeMenuView = new ProjectTypeMenuView(mActivity);
		areaMenuView = new NewAreaMenuView(mActivity);

		// The order of mMidViewArray gives the tab indexes: 0 is project type and 1 is area.
		// getPositon relies on this order.
		mMidViewArray.clear();
		mMidViewArray.add(projectTypeMenuView);
		mMidViewArray.add(areaMenuView);

		ArrayList<String> mMidTextArray = new ArrayList<String>();
		mMidTextArray.add("项目类型");
		mMidTextArray.add("区域");
		
		midExpandTabView.setValue(mMidTextArray, mMidViewArray);
		midExpandTabView.setTitle("项目类型", 0);
		midExpandTabView.setTitle("区域", 1);
	}
	
	private void addListener() {
		mView.findViewById(R.id.ll_trainClass_search).setOnClickListener(this);
		projectTypeMenuView.setOnSelectListener(new ProjectTypeMenuView.OnSelectListener() {
			@Override
			public void onSelectedItem(int position, SportType obj) {
				midExpandTabView.onPressBack();
				currSportType = obj;
				// getPositon finds the tab that holds this menu, which is index 0, and that tab's
				// title is updated to the chosen name.
				int position1 = getPositon(projectTypeMenuView);
				if (position >= 0 || !midExpandTabView.getTitle(position).equals(obj.getName())) {
					midExpandTabView.setTitle(obj.getName(), position1);
					// setRefreshing starts a pull-down refresh, so the list reloads from page 0
					// with the new currSportType.
					mListView.setRefreshing();
				}
			}
		});

		areaMenuView.setOnItemSelectedListener(new NewAreaMenuView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int position, Area area) {
				midExpandTabView.onPressBack();
				// The chosen area replaces the default area id used by configRequestParams in
				// later requests.
				currentArea = area;
				int position1 = getPositon(areaMenuView);
				if (position >= 0 || !midExpandTabView.getTitle(position).equals(currentArea.getArea())) {
					midExpandTabView.setTitle(currentArea.getArea(), position1);
					mListView.setRefreshing();
				}
			}
		});

		mListView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		
		dataLoadRequestTool.setOnPostExecuteCallBackListener(new BaseDataLoadRequestTool.OnPostExecuteCallBackListener() {
			
			@Override
			public void onPostExecuteCallBack() {
				// The menus are filled only after the base data has loaded, and the first list
				// load is started only at that point.
				projectTypeMenuView.setData(BaseApplication.getInstance().getSportTypes());
				areaMenuView.setSecondLevelMenu("440300");
				mListView.setRefreshing();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.ll_trainClass_search:
				if (midExpandTabView.isPopupWindowShow()) {
					midExpandTabView.onPressBack();
				}
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				intent.putExtra("SearChType", 3);
				startActivity(intent);
		    	break; 
		default:
			break;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Auto-paging of the banner runs only while the fragment is resumed, with 3000 as the
		// interval argument. onPause stops it.
		pictureViewPager.startTurning(3000);
	}

	@Override
	public void onPause() {
		super.onPause();
		pictureViewPager.stopTurning();
	}

	@Override
	public void onBack() {
		super.onBack();
		// If a filter popup is open, back closes it and reports false to onBackListener. Otherwise
		// it reports true.
		if (midExpandTabView.isPopupWindowShow()) {
			onBackListener.onBack(false);
			midExpandTabView.onPressBack();
		} else {
			onBackListener.onBack(true);
		}
	}
	
	  @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts at the first page. Because currentPageNo is 0,
        // parserResponseInfo clears the old rows.
        currentPageNo = 0;
	     requestTrainClassInfo();
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	  // The page number is advanced before the request is sent. The error paths step it back
    	  // so that the next pull-up retries the same page.
    	  currentPageNo ++;
    	  requestTrainClassInfo();
      }

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	  Intent intent = new Intent();
  		  intent.setClass(mActivity, TrainClassDetailAty.class);
  		// The position counts the rows ahead of the data, including mHeaderView. Subtracting 2
  		// maps the list position to the adapter index.
  		intent.putExtra("scid", mAdapter.getItem(position-2).getScid());
  		  startActivity(intent);
      }
      
      private void requestTrainClassInfo() {
    	  BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(Request.Method.GET,configRequestParams());
  		loginRequest.sendRequest(TAG,new Response.Listener<String>() {

  		            @Override
  		            public void onResponse(String response) {
	                // The refresh indicator is stopped before parsing, so it also ends when the
	                // response cannot be parsed.
	                mListView.onRefreshComplete();
	                parserResponseInfo(response);
  		            }
  		        }, new Response.ErrorListener() {

  		            @Override
  		            public void onErrorResponse(VolleyError error) {
	                if (error.getMessage() != null)
	                	DebugLog.userLog("Volley", error.getMessage());
					mListView.onRefreshComplete();
					// This undoes the increment from onPullUpToRefresh, so a failed page 3 request
					// leaves currentPageNo at 2.
					if (currentPageNo > 0) {
						currentPageNo --;
					}
					if(error instanceof NoConnectionError){
    	  		    	UtilTool.showToast(mActivity, "当前网络链接异常");
    	  		    }
  		            }
  		        });
      }
      
      private void parserResponseInfo(String response) {
	    	try {
	    		JsonParser parser = new JsonParser();
	    		JsonObject element = (JsonObject) parser.parse(response);
				// A "ret" of 0 marks a good response. Any other value, and any parse exception,
				// skips the list update and rolls the page number back.
				int resultCode = element.get("ret").getAsInt();
				if(resultCode == 0) {
					dataCount = element.get("count").getAsInt();
					pageSize = element.get("pagesize").getAsInt();
						Type type = new TypeToken<List<TrainClassJSONInfo>>() {
						}.getType();
						Gson g = new Gson();
						if(isFirstEnter){
							isFirstEnter = false;
							JsonArray banner_data=element.getAsJsonArray("banner_data"); 
							List<TrainClassJSONInfo> banner_datalist = g.fromJson(banner_data, type);
							updateBanner(banner_datalist);
						}
						JsonArray data=element.getAsJsonArray("data"); 
						List<TrainClassJSONInfo> datalist = g.fromJson(data, type);
						// Page 0 replaces the rows and later pages append to them, so the count
						// check below compares against the cleared adapter.
						if(currentPageNo == 0){
							mAdapter.clearData();
						}
						// With count 25, 20 rows already shown and 5 new rows, 20 + 5 == 25, so
						// pull-up is turned off. When count is 0 and no rows are returned, the
						// empty-result toast is shown.
						if(mAdapter.getCount()+datalist.size() == dataCount){
							if(dataCount == 0){
								UtilTool.showToast(mActivity, "当前没有符合条件的数据");
							}
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}else{
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						mAdapter.addData(datalist);
				} else if (currentPageNo > 0) {
					currentPageNo --;
				}
			} catch (Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
				if (currentPageNo > 0) {
					currentPageNo --;
				}
			}
	    	
      }


	/**
	 * The menu tab is matched by identity, not by equals. The method returns -1 when the view is
	 * not one of the tabs.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mMidViewArray.size(); i++) {
			if (mMidViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}
	
	private RequestEntity configRequestParams() {
		RequestEntity obj = new RequestEntity();
		// The session key and uid are sent as empty strings. The server method name is fixed.
		obj.setSession_key("");
		obj.setUid("");
		obj.setMethod("GameCoacher.searchSchool");
		HashMap<String,Object> data = new HashMap<String,Object>();
		// Unset filters fall back to defaults: an empty sport type, a price range of 0 to 0, area
		// "440300" and worktime 3.
		data.put("sprottype",currSportType == null?"":currSportType.getType());
		HashMap<String,Integer> price = new HashMap<String,Integer>();
		price.put("highest",currentPrice == null?0:currentPrice.getHighest());
		price.put("lowest",currentPrice == null?0:currentPrice.getLowest());
		data.put("price",price);
		data.put("area",currentArea == null? "440300":currentArea.getAreaid());
		data.put("worktime",currentWorkTime == null?3:currentWorkTime.getValues());
		data.put("pageno", currentPageNo);
		obj.setParam(data);
		return obj;
	}
	
	 
    /**
     * A null or empty banner list leaves bannerlist and urlStr unchanged.
     */
    private void updateBanner(List<TrainClassJSONInfo> banner_datalist){
    	if(banner_datalist==null||banner_datalist.isEmpty()){
    		return;
    	}
    	bannerlist.clear();
    	for(int i=0;i<banner_datalist.size();i++){
    		// The loop stops after four entries, because urlStr has only four slots created in
    		// initViewPager.
    		if(i >= 4){
    			break;
    		}
    		TrainClassJSONInfo info = banner_datalist.get(i);
    		bannerlist.add(info);
    		// An entry without cover URLs is still added to bannerlist, but its slot is set to an
    		// empty string. Otherwise the slot takes the entry's first cover URL.
    		if(info == null||info.getCoverurlsData() == null || info.getCoverurlsData().length<=0){
    			urlStr.set(i, "");
    			continue;
    		}
    		urlStr.set(i, banner_datalist.get(i).getCoverurlsData()[0]);
    	}
    }
}
