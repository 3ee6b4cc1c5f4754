/*
 * Shows a pull-to-refresh list of activities under a banner header and a tab bar of filter menus.
 * Pulling down reloads page 0 and pulling up loads the next page. Both go through
 * requestNetworkData, which builds a GET request from the current filters and page number, and
 * parserResponseData, which fills the adapter. The first successful response also fills the
 * banner. Picking a sport type or area stores the filter and starts a refresh. The page counter is
 * shared between the refresh callbacks and the response handlers, which roll it back when a load
 * fails.
 */
package com.example.callteacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ActionDetailAty;
import com.example.callteacherapp.adapter.ActionAdapter;
import com.example.callteacherapp.adapter.BannerAdapterForScoll;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.ActionInfo;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.RangeOfPrice;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.WorkTime;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ImageLoadTool;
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private final static String TAG = ActionFragment.class.getSimpleName();
    private View mView = null;

    private PullToRefreshListView mListView;

    /**
     * Auto-scrolling banner placed inside headerview. Its pages are built from urlStr, and a tap
     * is handled by bannerlistener.
     */
    private ConvenientBanner<String> vp_actionShow;

    private ExpandTabViewNoClose expandTabView;
    private ProjectTypeMenuView projectTypeMenuView;
    private NewAreaMenuView areaMenuView;
    /**
     * Dropdown menu views in tab order. getPositon maps a menu back to its tab index by looking it
     * up here, so the order must match the titles given to expandTabView.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private ActionAdapter mAdapter;

    /**
     * Banner image URLs. initData fills four placeholders so the banner has pages before any data
     * arrives, and updateBanner overwrites them by index.
     */
    private List<String> urlStr = new ArrayList<String>();
    /**
     * Banner items in the same order as urlStr, used to find which activity a banner tap opens.
     */
    private List<ActionInfo> bannerlist;
    /**
     * Drawables for the banner's page dots: index 0 is the normal dot and index 1 is the selected
     * dot.
     */
    private int[] page_indicatorId = new int[2];


    private ImageView publishBtn;
    /**
     * Request code checked in onActivityResult to recognise the result of publishing an activity.
     */
    private final static int REQUEST_CODE_OF_PUBLISH_ACTION = 1;

    /**
     * Page being requested. It is reset to 0 on pull-down, incremented on pull-up, and decremented
     * again when that load fails, so the next pull-up asks for the same page.
     */
    private int currentPageNo = 0;
    /**
     * Total number of matching items reported by the server, used to detect the last page.
     */
    private int dataCount = 0;
    private int pageSize = 0;
    // 筛选参数
    private SportType currentSportType = null;
    private Area currentArea = null;
    private RangeOfPrice currentPrice = null;
    private WorkTime currentWorkTime = null;

    private List<ActionInfo> actionList;
    private View headerview;


    private BannerAdapterForScoll bannerAdapterForScoll;
    private ScreenInfo screenInfo;
    private ImageLoadTool imageLoadTool;


    /**
     * Ensures the automatic first load happens only once. It is cleared either here, when the
     * fragment is already visible at view creation, or in setUserVisibleHint once the list exists.
     */
    private boolean isFirstEnter = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_action, null, false);
        screenInfo = new ScreenInfo(getActivity());
        imageLoadTool = new ImageLoadTool();
        initView(mView, container);
        initData();
        addListener();
        // If the fragment becomes visible before its view exists, setUserVisibleHint skips the
        // load because mListView is still null, so the check is repeated here.
        if (getUserVisibleHint() && isFirstEnter) {
            isFirstEnter = false;
            mListView.setRefreshing();
        }
        return mView;
    }

    private void initView(View view, ViewGroup container) {
        // The banner and filter tabs live in a list header, so they scroll away with the list
        // instead of staying fixed.
        headerview = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_action_header, null);
        vp_actionShow = (ConvenientBanner) headerview.findViewById(R.id.vp_actionShow);
        expandTabView = (ExpandTabViewNoClose) headerview.findViewById(R.id.fragment_action_expandTabView); // 下拉菜单集合
        projectTypeMenuView = new ProjectTypeMenuView(mActivity); // 项目类型菜单
        areaMenuView = new NewAreaMenuView(mActivity); // 区域菜单
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_action_listview);
        // BOTH enables pull-down reload and pull-up paging. parserResponseData narrows this to
        // PULL_FROM_START once every item is loaded.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout headerLayout = mListView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        headerLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        ILoadingLayout footerLayout = mListView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));


        ListView listView = mListView.getRefreshableView();
        // A header view needs AbsListView layout params; full width and wrap-content height let it
        // size to the banner and tabs.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerview.setLayoutParams(lp);
        listView.addHeaderView(headerview);
    }

    private void initData() {
        bannerlist = new ArrayList<ActionInfo>();
        urlStr.add("");
        urlStr.add("");
        urlStr.add("");
        urlStr.add("");
        page_indicatorId[0] = R.drawable.shape_point_normal;
        page_indicatorId[1] = R.drawable.shape_point_selected;

        // The holder creator installs bannerlistener on each BannerAdapterForScoll it creates, so
        // every banner page routes taps to the same handler.
        vp_actionShow.setPages(new CBViewHolderCreator<BannerAdapterForScoll>() {
            @Override
            public BannerAdapterForScoll createHolder() {
                bannerAdapterForScoll = new BannerAdapterForScoll(TAG, screenInfo);
                bannerAdapterForScoll.setOnBannerImageClickListener(bannerlistener);

                return bannerAdapterForScoll;

            }
        }, urlStr);

        vp_actionShow.setPageIndicator(page_indicatorId);
        vp_actionShow.setPointViewVisible(true);

        // Sport type options come from the application-wide list held by BaseApplication.
        projectTypeMenuView.setData(BaseApplication.getInstance().getSportTypes());

        areaMenuView.setSecondLevelMenu("440300");


        // init mViewArray
        mViewArray.clear();
        mViewArray.add(projectTypeMenuView);
        mViewArray.add(areaMenuView);
        // init mTextArray
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("项目类型");
        mTextArray.add("区域");
        mTextArray.add("时间");


        expandTabView.setValue(mTextArray, mViewArray);
        expandTabView.setTitle("项目类型", 0);
        expandTabView.setTitle("区域", 1);
        expandTabView.setTitle("时间", 2);


        // The adapter is given the inner ListView rather than the pull-to-refresh wrapper.
        mAdapter = new ActionAdapter(mActivity, mListView.getRefreshableView());
        mListView.setAdapter(mAdapter);


        // Banner height is 12/25 of the screen width using integer division; for a width of 1080
        // this gives 12960 / 25 = 518.
        LinearLayout.LayoutParams vp_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenInfo.getWidth() * 12 / 25);
        vp_actionShow.setLayoutParams(vp_lp);
    }

    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        vp_actionShow.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        vp_actionShow.stopTurning();
    }

    private void addListener() {
        projectTypeMenuView.setOnSelectListener(new ProjectTypeMenuView.OnSelectListener() {

            @Override
            public void onSelectedItem(int selectedItemPosition, SportType sportType) {
                // Closes the open dropdown before applying the choice.
                expandTabView.onPressBack();

                currentSportType = sportType;

                int position = getPositon(projectTypeMenuView);

                if (selectedItemPosition >= 0 || !expandTabView.getTitle(selectedItemPosition).equals(sportType.getName())) {
                    expandTabView.setTitle(sportType.getName(), position);
                    // Starting a refresh runs the pull-down path, which resets the page to 0, so
                    // the new filter applies from the first page.
                    mListView.setRefreshing();
                }
            }
        });

        areaMenuView.setOnItemSelectedListener(new NewAreaMenuView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(int selectedItemPosition, Area area) {
                expandTabView.onPressBack();

                // Only the area ID is sent with requests; the area name becomes the tab title.
                currentArea = area;

                int position = getPositon(areaMenuView);

                if (selectedItemPosition >= 0 || !expandTabView.getTitle(selectedItemPosition).equals(currentArea.getArea())) {
                    expandTabView.setTitle(currentArea.getArea(), position);
                    mListView.setRefreshing();
                }
            }
        });


        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mListView is null before onCreateView, so a visibility change that early leaves
        // isFirstEnter set and lets onCreateView do the load.
        if (isVisibleToUser && isFirstEnter && mListView != null) {
            isFirstEnter = false;
            mListView.setRefreshing();
        }
    }

    /**
     * Compares references, not equality: projectTypeMenuView gives 0, areaMenuView gives 1, and
     * any other view gives -1.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    public void onBackPressed() {
        // onPressBack's result decides whether the activity is finished; a false result leads to
        // finish.
        if (!expandTabView.onPressBack()) {
            mActivity.finish();
        }
    }

    @Override
    public void onBack() {
        super.onBack();
        // While a dropdown is open, back only closes it, and the listener is told false. Otherwise
        // the listener is told true.
        if (expandTabView.isPopupWindowShow()) {
            onBackListener.onBack(false);
            expandTabView.onPressBack();
        } else {
            onBackListener.onBack(true);
        }
    }

    public void onBackPress() {
        expandTabView.onPressBack();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A new first-page request; parserResponseData clears the adapter when the page is 0.
        currentPageNo = 0;
        requestNetworkData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPageNo++;
        requestNetworkData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ActionDetailAty.class);
        // Two is subtracted to turn the list position into an adapter index, which includes
        // skipping headerview. A tap on position 2 opens item 0.
        intent.putExtra("actionInfo", mAdapter.getItem(position - 2));
        startActivity(intent);
    }


    private void requestNetworkData() {
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.GET, configRequestParams());
        // GET with caching enabled, so a repeated query for the same filters and page may be
        // answered from the cache.
        request.setShouldCache(true);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh indicator is stopped before parsing, so parse failures cannot leave
                // it spinning.
                mListView.onRefreshComplete();
                parserResponseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                if (currentPageNo > 0) {
                    currentPageNo--;
                }
                DebugLog.userLog("Volley", error.getMessage());
                if (error instanceof NoConnectionError) {
                    UtilTool.showToast(mActivity, "当前网络链接异常");
                }
            }
        });
    }

    /**
     * The request carries blank uid and session key, so the search is made without a user
     * identity.
     */
    private RequestEntity configRequestParams() {
        RequestEntity requestEntity = new RequestEntity();
        requestEntity.setUid("");
        requestEntity.setSession_key("");
        requestEntity.setMethod("GameActivity.searchActivity");
        Map<String, Object> params = new HashMap<String, Object>();
        // Any filter that is not set is sent as an empty string rather than left out.
        params.put("sprottype", currentSportType == null ? "" : currentSportType.getType());
        params.put("area", currentArea == null ? "" : currentArea.getAreaid());
        params.put("worktime", currentWorkTime == null ? "" : currentWorkTime.getValues());
        params.put("pageno", currentPageNo);
        requestEntity.setParam(params);
        return requestEntity;
    }

    /**
     * Banner data is read from the first successful response only; hasGetBanner stays true for the
     * life of the fragment, even on later pages and filter changes.
     */
    private List<ActionInfo> bannerDataList = null;
    private boolean hasGetBanner = false;

    /**
     * An empty body and any non-zero "ret" leave the list unchanged. Any parsing exception, such
     * as a missing key or a body that is not a JSON object, is logged and swallowed. Both undo a
     * pull-up page advance. The refresh indicator has already been stopped by the caller.
     */
    private void parserResponseData(String response) {
        if (response == null || response.equals("")) {
            return;
        }

        JsonParser parser = new JsonParser();
        try {
            JsonObject element = (JsonObject) parser.parse(response);
            int resultCode = element.get("ret").getAsInt();
            if (resultCode == 0) {
                pageSize = element.get("pagesize").getAsInt();
                dataCount = element.get("count").getAsInt();
                Type type = new TypeToken<List<ActionInfo>>() {
                }.getType();
                Gson gson = new Gson();
                if (!hasGetBanner) {
                    bannerDataList = gson.fromJson(element.getAsJsonArray("banner_data"), type);
                    updateBanner(bannerDataList);
                    hasGetBanner = true;

                }


                actionList = gson.fromJson(element.getAsJsonArray("data"), type);

                // Page 0 replaces the list: clearing here means the following count check sees
                // only the new page.
                if (currentPageNo == 0) {
                    mAdapter.clearData();
                }

                // Detects the last page by total count. For example, if the adapter reports 20,
                // the page brings 5 and count is 25, the sum matches, a toast is shown and pull-up
                // is disabled. With count 0 and an empty page, the "no matching data" toast is
                // shown instead.
                if (mAdapter.getCount() + actionList.size() == dataCount) {
                    if (dataCount != 0) {
                        UtilTool.showToast(mActivity, "当前已经是最后一页了");
                    } else {
                        UtilTool.showToast(mActivity, "当前没有符合条件的数据");
                    }
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Sorting applies only to the page just received, before it is handed to the
                // adapter.
                sort();

                // The adapter gets its own copy, so a later reassignment of actionList does not
                // affect the list it shows.
                mAdapter.setData(new ArrayList<>(actionList));
            } else if (currentPageNo > 0) {
                currentPageNo--;
            }
        } catch (Exception e) {
            if (currentPageNo > 0) {
                currentPageNo--;
            }
            DebugLog.userLog("volley_parser_exception", e.getMessage());
        }
    }


    /**
     * Takes at most four items, matching the four urlStr slots created in initData; urlStr.set
     * beyond that size would throw. A null or empty list leaves the current banner as it is.
     */
    private void updateBanner(List<ActionInfo> actionInfo) {
        if (actionInfo == null || actionInfo.isEmpty()) {
            return;
        }

        bannerlist.clear();
        for (int i = 0; i < actionInfo.size() && i < 4; i++) {
            ActionInfo info = actionInfo.get(i);
            bannerlist.add(info);
            // Each slot uses the first cover URL, or an empty string when an item has none. Slots
            // beyond the received count keep their earlier values.
            if (info != null && info.getCoverurlsData() != null && info.getCoverurlsData().length > 0) {
                urlStr.set(i, actionInfo.get(i).getCoverurlsData()[0]);
            } else {
                urlStr.set(i, "");
            }
        }

    }


    private BannerAdapterForScoll.OnBannerImageClickListener bannerlistener = new BannerAdapterForScoll.OnBannerImageClickListener() {
        @Override
        public void onBannerClick(View v) {
            // The tapped view's tag holds its image URL; it is matched against each banner item's
            // cover, and the first match opens that item's detail. If nothing matches, nothing
            // happens.
            String url = (String) v.getTag();
            for (int i = 0; i < bannerlist.size(); i++) {
                String turl = bannerlist.get(i).getCover();
                if (!turl.equals(url))
                    continue;
                Intent intent = new Intent();
                intent.setClass(mActivity, ActionDetailAty.class);
                intent.putExtra("actionInfo", bannerlist.get(i));
                startActivity(intent);
                break;
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 发布活动后返回，将新活动添加到列表顶部

        if (requestCode == REQUEST_CODE_OF_PUBLISH_ACTION && resultCode == Activity.RESULT_OK) {

            // A published activity is inserted at index 0, so it appears first without reloading.
            ActionInfo newActionInfo = (ActionInfo) data.getExtras().get("actionInfo");
            if (newActionInfo != null) {
                mAdapter.addData(0, newActionInfo);
            }
        }
    }


    private void sort() {
        Collections.sort(actionList, new Comparator<ActionInfo>() {
            @Override
            public int compare(ActionInfo arg0, ActionInfo arg1) {
                // Orders by begin time, larger values first; equal times compare as 1 rather than
                // 0.
                return arg0.getBegintime() > arg1.getBegintime() ? -1 : 1;
            }
        });
    }


}
