/*
 * Shows a filterable, paged list of coaches, with a four-tab dropdown bar for sport type, area,
 * price and time above a pull-to-refresh list. Setup is split: onCreateView only finds the views
 * and builds the menus, while the menu data, the tabs, the adapter and the listeners are attached
 * the first time the fragment becomes visible. Picking a menu item stores it as the current filter
 * and starts a refresh. Pull-down reloads page 0 and pull-up asks for the next page. Both go
 * through requestNetwork, configRequestParams and parseResponseData, which share currPageNo and
 * the adapter contents.
 */
package com.example.callteacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.example.callteacherapp.adapter.PartnerPlayerAdapter;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.LessonOfCoach;
import com.example.callteacherapp.entity.RangeOfPrice;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.WorkTime;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.ExpandTabViewNoClose;
import com.example.callteacherapp.view.NewAreaMenuView;
import com.example.callteacherapp.view.PriceMenuView;
import com.example.callteacherapp.view.ProjectTypeMenuView;
import com.example.callteacherapp.view.TimeMenuView;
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

public class PartnerPlayerFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    public static final String TAG = PartnerPlayerFragment.class.getSimpleName();
    private View mView = null;
    private ExpandTabViewNoClose expandTabView;
    private NewAreaMenuView areaMenuView;
    private ProjectTypeMenuView projectTypeMenuView;
    private TimeMenuView timeMenuView;
    private PriceMenuView priceMenuView;
    private PullToRefreshListView mListView;
    /**
     * Menu views in tab order (0 project type, 1 area, 2 price, 3 time); getPositon looks a menu
     * up by its index here, so this order must match the tab titles.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private LinearLayout topLayout;
    /**
     * Total number of matches the server reports for the current filters, compared against the
     * adapter size to tell when the last page is loaded.
     */
    private int dataCount = 0;
    private int pageSize = 0;
    /**
     * Zero-based page sent as pageno. It is reset by pull-down, raised by pull-up, and lowered
     * again when a request fails.
     */
    private int currPageNo = 0;
    /**
     * Guards the one-time setup in setUserVisibleHint so menus are not added to mViewArray twice
     * and listeners are not registered twice.
     */
    private boolean isBrowsered = false; // 是否已访问过 true 已访问 false 未访问
    private PartnerPlayerAdapter mAdapter = null;

    // 筛选条件
    private Area currentArea; // 区域
    /**
     * A null filter field means no choice yet, and configRequestParams then sends a default value
     * for it.
     */
    private SportType currentSportType;// 运动项目类型
    private WorkTime currentWorkTime;// 可约时间
    private RangeOfPrice currentPrice;// 价格区间
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_partner_player, null);
        initView();
        return mView;
    }

    private void initView() {
        expandTabView = (ExpandTabViewNoClose) mView.findViewById(R.id.fragment_partner_player_expandTabView);// 导航菜单
        areaMenuView = new NewAreaMenuView(mActivity);
        projectTypeMenuView = new ProjectTypeMenuView(mActivity);
        priceMenuView = new PriceMenuView(mActivity);
        timeMenuView = new TimeMenuView(mActivity);

        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_partner_player_listview);
        ListView listView = mListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.color.view_bg_ebecee));
        listView.setDividerHeight(DensityUtil.dip2px(mActivity, 10));

        // BOTH enables pull-down reload and pull-up paging; parseResponseData narrows this to
        // PULL_FROM_START once every item is loaded.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        topLayout = (LinearLayout) mView.findViewById(R.id.fragment_partner_player_topLayout);
    }

    private void initData(){
        // 赋值
        projectTypeMenuView.setData(BaseApplication.getInstance().getSportTypes());
        // Same area code that configRequestParams sends when no area has been chosen.
        areaMenuView.setSecondLevelMenu("440300");
        timeMenuView.setData(BaseApplication.getInstance().getWorkTimes());
        priceMenuView.setData(BaseApplication.getInstance().getRangeOfPrice());

        mViewArray.add(projectTypeMenuView);
        mViewArray.add(areaMenuView);
        mViewArray.add(priceMenuView);
        mViewArray.add(timeMenuView);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("项目类型");
        mTextArray.add("区域");
        mTextArray.add("价格");
        mTextArray.add("时间");

        // The text list and the view list are paired by index, so both must keep the same order.
        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle("项目类型", 0);
        expandTabView.setTitle("区域", 1);
        expandTabView.setTitle("价格", 2);
        expandTabView.setTitle("时间", 3);
        
     // 适配器
      	mAdapter = new PartnerPlayerAdapter(mActivity, mListView.getRefreshableView());
      	mListView.setAdapter(mAdapter);
    }

    private void addListener(){
    	// Each of the four menu listeners closes the open dropdown, stores the choice, renames its
    	// own tab to the chosen label and triggers a list refresh, which reloads page 0 with the
    	// new filter.
    	areaMenuView.setOnItemSelectedListener(new NewAreaMenuView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int viewPos, Area area) {
            	expandTabView.onPressBack();
            	currentArea = area;
            	int position = getPositon(areaMenuView);
            	if (viewPos >= 0 || !expandTabView.getTitle(viewPos).equals( currentArea.getArea())) {
                    expandTabView.setTitle(currentArea.getArea(), position);
                    mListView.setRefreshing();
				}
            }
        });
        projectTypeMenuView.setOnSelectListener(new ProjectTypeMenuView.OnSelectListener() {
            @Override
            public void onSelectedItem(int viewPos, SportType obj) {
            	expandTabView.onPressBack();
            	currentSportType = obj;
            	int position = getPositon(projectTypeMenuView);
            	if (viewPos >= 0 || !expandTabView.getTitle(viewPos).equals( obj.getName())) {
                    expandTabView.setTitle(obj.getName(), position);
                    mListView.setRefreshing();
            	}
            }
        });
        timeMenuView.setOnSelectListener(new TimeMenuView.OnSelectListener() {

            @Override
            public void onSelectItem(int viewPos, WorkTime obj) {
            	expandTabView.onPressBack();
            	currentWorkTime = (WorkTime) obj;
            	
            	int position = getPositon(timeMenuView);
            	if (viewPos >= 0 || !expandTabView.getTitle(viewPos).equals( currentWorkTime.getName())) {
                    expandTabView.setTitle(currentWorkTime.getName(), position);
                    mListView.setRefreshing();
				}
            }
        });
        priceMenuView.setOnSelectListener(new PriceMenuView.OnItemSelectListener() {

            @Override
            public void onItemSelected(int viewPos, RangeOfPrice obj) {
            	expandTabView.onPressBack();
            	currentPrice = (RangeOfPrice) obj;
            	int position = getPositon(priceMenuView);
            	if (viewPos >= 0 || !expandTabView.getTitle(viewPos).equals( currentPrice.getPriceName())) {
                    expandTabView.setTitle(currentPrice.getPriceName(), position);
                    mListView.setRefreshing();
				}
            }
        });

        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }
    
    /**
     * Compares by reference and returns the menu's index in mViewArray, or -1 if the view was
     * never added.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       
    	Intent intent = new Intent();
		intent.setClass(mActivity, ProjectDetailFragmentAti.class);
		// The adapter item is read at position - 1, not at the raw row position passed in.
		intent.putExtra("uid", mAdapter.getItem(position - 1).getUid());
		intent.putExtra("utype", 2);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// A reload starts from page 0; parseResponseData clears the adapter when it sees page 0.
    	currPageNo = 0;
        requestNetwork();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    	// The page number is raised before the request; the error callback lowers it again so a
    	// later pull-up asks for the same page.
    	currPageNo++;
        requestNetwork();
    }

    @Override
    public void onBack() {
        // While a dropdown is open, back only closes it and reports false to the listener;
        // otherwise it reports true.
        if (expandTabView.isPopupWindowShow()) {
            onBackListener.onBack(false);
            expandTabView.onPressBack();
        } else {
            onBackListener.onBack(true);
        }

    }

    public void onBackPress() {
        expandTabView.onPressBack();
        return;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs the first time the fragment is shown to the user. addListener runs before
        // setRefreshing so the refresh listener is already registered when the first load starts.
        if (isVisibleToUser && !isBrowsered) {
            isBrowsered = true;
            initData();
            addListener();
            mListView.setRefreshing();
        }
    }
    
	private void requestNetwork(){
		RequestEntity cEntity = configRequestParams();
		BaseStringRequest<RequestEntity> itemsRequest = new BaseStringRequest<RequestEntity>(Request.Method.GET, cEntity);
		itemsRequest.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Both callbacks end the refresh animation before anything else, so the list never
				// stays in its refreshing state.
				mListView.onRefreshComplete();

				parseResponseData(response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// Never goes below 0, so a failed pull-down leaves page 0 in place.
				if (currPageNo > 0) {
					currPageNo--;
				}
				DebugLog.userLog("Volley", error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
			}
		});
	}
	
	/**
	 * Any parse failure, such as a missing key or a non-object body, is caught and only logged,
	 * leaving the list as it was. A nonzero ret is ignored.
	 */
	private void parseResponseData(String jsonStr){
		try {
			if (jsonStr == null || jsonStr.equals(""))
				return;
			JsonParser jsonparser = new JsonParser();
			JsonObject cJsonObject = (JsonObject) jsonparser.parse(jsonStr);
			int iRet = cJsonObject.get("ret").getAsInt();

			if (iRet == 0) {
				dataCount = cJsonObject.get("count").getAsInt();
				pageSize = cJsonObject.get("pagesize").getAsInt();

				JsonArray jsonData = cJsonObject.getAsJsonArray("data");
				Type listType = new TypeToken<List<LessonOfCoach>>() {}.getType();
				Gson gson = new Gson();
				List<LessonOfCoach> datas = gson.fromJson(jsonData, listType);
				// Page 0 replaces the list, and later pages are appended to it.
				if (currPageNo == 0) {
					mAdapter.clearData();
				}
				// 控制不让继续滚动
				if (mAdapter.getCount() + datas.size() == dataCount) {
					// 已经载入完所有数据，取消上拉加载功能
					if (dataCount == 0) {
						UtilTool.showToast(mActivity, "当前没有符合条件的数据");
					}

					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mAdapter.addData(datas);
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
	}
	
	/**
	 * The request carries empty uid and session key. Filters left unset fall back to an empty
	 * sport type, area "440300", worktime "0" and a 0/0 price range.
	 */
	private RequestEntity configRequestParams() {
		RequestEntity cEntity = new RequestEntity();

		cEntity.setUid("");
		cEntity.setSession_key("");
		cEntity.setMethod("GameCoacher.getIntertestTutor");

		HashMap<String, Object> mHashMap = new HashMap<String, Object>();
		mHashMap.put("sprottype", currentSportType==null?"":currentSportType.getType());
		mHashMap.put("area",currentArea==null?"440300":currentArea.getAreaid());
		mHashMap.put("worktime",currentWorkTime==null?"0":currentWorkTime.getValues());
		// The price bounds are sent as a nested map under price, not as top-level keys.
		HashMap<String, Integer> priceRanage = new HashMap<String, Integer>();
		priceRanage.put("highest", currentPrice == null?0:currentPrice.getHighest());
		priceRanage.put("lowest", currentPrice == null ? 0:currentPrice.getLowest());
		mHashMap.put("price", priceRanage);
		mHashMap.put("pageno", currPageNo);
		cEntity.setParam(mHashMap);
		return cEntity;
	}
}
