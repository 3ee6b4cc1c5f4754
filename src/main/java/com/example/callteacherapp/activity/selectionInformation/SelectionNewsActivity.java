/*
 * Shows a news feed: a ListView with pull-down refresh and pull-up paging, and an auto-turning
 * banner as its header. Each pull changes currentPageNo, then requestNetworkData checks the
 * network, sends a GET, and parserResponseData fills the list and, on page 0 only, the banner. On
 * no network, a request error or a non-zero "ret", currentPageNo is stepped back so the next
 * pull-up asks for the same page again. Tapping a list row or a banner image opens
 * SelectionNewsDetailAct with the chosen NewsJsonInfo as the "newsInfo" extra.
 */
package com.example.callteacherapp.activity.selectionInformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.BannerAdapter;
import com.example.callteacherapp.adapter.BannerAdapterForScoll;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.javabean.NewsJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ImageLoadTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 精选资讯
 */
public class SelectionNewsActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private static final String TAG = SelectionNewsActivity.class.getSimpleName();

    private LoseNet_ShowViewTool mLoseNet_ShowViewTool;

    private PullToRefreshListView lv_NewsList;
    private NewsListAdapter listAdapter;
    private View headerview;
    /**
     * List handed to the adapter in initDate; a later page-0 response replaces it in the adapter
     * through setmList.
     */
    private List<NewsJsonInfo> newsList = null;
    /**
     * Banner items from the last page-0 response, at most four; onBannerClick searches it by cover
     * URL.
     */
    private List<NewsJsonInfo> bannerlist;

    private int pageSize = 0;
    private int NewsCount = 0;
    /**
     * Page sent as the request param: 0 after a pull-down, raised by one on each pull-up and
     * lowered again when that load fails, so it never drops below 0.
     */
    private int currentPageNo = 0;
    private TextView title;
    private LinearLayout linearLayout; // 数据加载容错

    private List<ImageView> imageViewList = null;
    private ConvenientBanner vp_seletionNews;
    private BannerAdapter viewPagerAdater;
    private BannerAdapterForScoll bannerAdapterForScoll;
    private List<String> adList;
    private ScreenInfo screenInfo = null;

    /**
     * Banner image URLs given to the ConvenientBanner; initScollViewPager fills it with four empty
     * entries so updateBanner can set positions 0 to 3 by index.
     */
    private List<String> urlStr = new ArrayList<String>();
    /**
     * Indicator drawables: index 0 for normal pages, index 1 for the selected page.
     */
    private int[] page_indicatorId = new int[2];

    /**
     * imageloader框架
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    public static String IMAGE_CACHE_PATH = "imageloader/Cache"; // 图片缓存文件的保存路径

    private ImageLoadTool imageLoadTool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection_news);
        // Built before initView, because initDate uses its width to size the banner.
        screenInfo = new ScreenInfo(SelectionNewsActivity.this);
        mLoseNet_ShowViewTool = new LoseNet_ShowViewTool(SelectionNewsActivity.this);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        lv_NewsList = (PullToRefreshListView) findViewById(R.id.lv_NewsList);
        // Inflated with no parent; initView then gives it list layout params before adding it as a
        // header.
        headerview = View.inflate(SelectionNewsActivity.this, R.layout.view_newslist_header, null);
        vp_seletionNews = (ConvenientBanner) headerview.findViewById(R.id.vp_seletionNews);
        lv_NewsList.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉加载更多和下拉加载最新的UI显示
        ILoadingLayout startLabelse = lv_NewsList.getLoadingLayoutProxy(true, false);
        startLabelse.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        startLabelse.setRefreshingLabel(getResources().getString(
                R.string.pull_to_refresh_refreshing_label));
        startLabelse.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

        // The flags (false, true) pick the pull-up labels; the proxy above used (true, false) for
        // the pull-down ones.
        ILoadingLayout endLabelse = lv_NewsList.getLoadingLayoutProxy(false, true);
        endLabelse.setPullLabel(getResources().getString(R.string.pull_to_load));
        endLabelse.setRefreshingLabel(getResources().getString(R.string.loading));
        endLabelse.setReleaseLabel(getResources().getString(R.string.release_to_load));
        ListView lv = lv_NewsList.getRefreshableView();
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        headerview.setLayoutParams(layoutParams);
        lv.addHeaderView(headerview);
        linearLayout = (LinearLayout) findViewById(R.id.ll_newlist_all);

        // initDate must run before addListener, since the refresh started there needs the adapter
        // and banner already set up.
        initDate();
        addListener();
    }

    private void initDate() {

        title.setText("精选资讯");
        initScollViewPager();
        bannerlist = new ArrayList<NewsJsonInfo>();
        newsList = new ArrayList<NewsJsonInfo>();
        listAdapter = new NewsListAdapter(SelectionNewsActivity.this);
        listAdapter.setmList(newsList);
        lv_NewsList.setAdapter(listAdapter);

        // Banner height is 12/25 of the screen width in integer math, e.g. a width of 1080 gives
        // 12960 / 25 = 518.
        RelativeLayout.LayoutParams vp_lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, screenInfo
                .getWidth() * 12 / 25);
        vp_seletionNews.setLayoutParams(vp_lp);

    }

    /**
     * Builds the "GameZone.getNews" call with empty session key and uid, for whatever page
     * currentPageNo holds when the request is sent.
     */
    private RequestEntity configRequestParams() {
        RequestEntity request = new RequestEntity();
        request.setMethod("GameZone.getNews");
        request.setSession_key("");
        request.setUid("");
        request.setParam(currentPageNo);
        return request;
    }

    private void requestNetworkData() {
        // The tool decides from the network state whether to load, and is passed the list and the
        // fallback layout.
        boolean isLoadData = mLoseNet_ShowViewTool.CheckNetState(lv_NewsList, linearLayout);
        if (isLoadData) {
            BaseStringRequest<RequestEntity> baseRequest = new BaseStringRequest<RequestEntity>(Request.Method.GET,
                    configRequestParams());
            // setShouldCache(true) lets Volley keep this response in its cache.
            baseRequest.setShouldCache(true);
            baseRequest.sendRequest(TAG, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Ends the pull animation and closes the dialog before parsing, so they stop
                    // even if parsing fails.
                    lv_NewsList.onRefreshComplete();
                    mLoseNet_ShowViewTool.closeDilog();
                    // A list hidden by an earlier failure is restored before new data is shown.
                    if (lv_NewsList.getVisibility() == View.GONE) {
                        mLoseNet_ShowViewTool.resetView(lv_NewsList, linearLayout);
                    }
                    parserResponseData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    lv_NewsList.onRefreshComplete();
                    DebugLog.userLog("Volley", error.getMessage());
                    // Undo the pull-up increment so a retry asks for the same page; page 0 is left
                    // alone.
                    if (currentPageNo > 0) {
                        currentPageNo -= 1;
                    }
                    mLoseNet_ShowViewTool.dataLoadFail(lv_NewsList, linearLayout);
                }
            });
        } else if (currentPageNo > 0) {
            // No network means no request and no callback, so the increment is undone here.
            currentPageNo -= 1;
        }
    }

    /**
     * Expects a JSON object with "ret"; when it is 0, also "pagesize", "count" and the "news"
     * array, plus "banner" on page 0. A non-object body or a missing field throws, and the catch
     * below only logs it.
     */
    private void parserResponseData(String response) {
        JsonParser parser = new JsonParser();
        if (response == null || response.equals("")) {
            return;
        }

        try {
            JsonObject json_object = (JsonObject) parser.parse(response);
            if (json_object != null) {
                // A ret of 0 means the data is valid; any other value keeps the current list and
                // steps the page back.
                int result = json_object.get("ret").getAsInt();  // 服务器返回
                if (result == 0) {
                    pageSize = json_object.get("pagesize").getAsInt();
                    NewsCount = json_object.get("count").getAsInt();
                    Gson gson = new Gson();
                    Type type = null;
                    List<NewsJsonInfo> list = null;

                    // 解析banner
                    type = new TypeToken<List<NewsJsonInfo>>() {}.getType();

                    //获取banner列表，加载banner
                    if (currentPageNo == 0){
                        JsonArray jsonArray_bank = json_object.getAsJsonArray("banner");
                        list = gson.fromJson(jsonArray_bank, type);
                        updateBanner(list);
                    }

                    // 解析新闻列表
                    type = new TypeToken<List<NewsJsonInfo>>() {}.getType();
                    JsonArray jsonArray_news = json_object.getAsJsonArray("news");
                    list = gson.fromJson(jsonArray_news, type);

                    // Page 0 replaces the adapter's list, e.g. after a pull-down; any later page
                    // is appended to it.
                    if (currentPageNo == 0) {
                        // 如果是下拉刷新则进行数据重置
                        listAdapter.setmList(list);
                        listAdapter.notifyDataSetChanged();
                    } else {
                        listAdapter.addList(list);
                        listAdapter.notifyDataSetChanged();
                    }
                } else if (currentPageNo > 0) {
                    currentPageNo -= 1;
                }
            }
        } catch (Exception ex) {
            DebugLog.userLog("volley_parser_exception", ex.getMessage());
        }
    }

    @Override
    protected void addListener() {
        super.addListener();
        findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
        lv_NewsList.setOnRefreshListener(this);
        // The refresh listener is set just above, so the refresh started by this call has a
        // listener to report to.
        lv_NewsList.setRefreshing();
        lv_NewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SelectionNewsActivity.this, SelectionNewsDetailAct.class);
                // Subtracts 2 to turn the list position into an adapter index, since header rows
                // come before the adapter items and the banner header added in initView is one of
                // them.
                intent.putExtra("newsInfo", (Serializable) listAdapter.getItem(position - 2));
                startActivity(intent);
            }
        });

        // The retry button on the failure view reloads whatever page currentPageNo holds.
        mLoseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
            @Override
            public void onLoadAgainClick() {
                requestNetworkData();
            }
        });
    }

    /**
     * Must run before any response is parsed: updateBanner calls urlStr.set on indexes 0 to 3,
     * which needs these four entries to exist.
     */
    private void initScollViewPager() {
        urlStr.add("");
        urlStr.add("");
        urlStr.add("");
        urlStr.add("");
        page_indicatorId[0] = R.drawable.shape_point_normal;
        page_indicatorId[1] = R.drawable.shape_point_selected;

        vp_seletionNews.setPages(
                new CBViewHolderCreator<BannerAdapterForScoll>() {
                    @Override
                    public BannerAdapterForScoll createHolder() {
                        // Each holder gets the shared click listener, so a tap on any banner page
                        // goes to onBannerClick.
                        bannerAdapterForScoll = new BannerAdapterForScoll(TAG, screenInfo);
                        bannerAdapterForScoll.setOnBannerImageClickListener(bannerlistener);
                        return bannerAdapterForScoll;
                    }
                }, urlStr);
        //设置指示器
        vp_seletionNews.setPageIndicator(page_indicatorId);
        vp_seletionNews.setPointViewVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner turning starts with the activity and stops in onPause, with 3000 as the turning
        // interval.
        vp_seletionNews.startTurning(3000);
    }

    @Override
    public void onPause() {
        super.onPause();
        vp_seletionNews.stopTurning();
    }

    private BannerAdapterForScoll.OnBannerImageClickListener bannerlistener = new BannerAdapterForScoll.OnBannerImageClickListener(){

        @Override
        public void onBannerClick(View view) {
            // Each banner image's tag holds its URL; the first item in bannerlist whose cover
            // equals it is opened, and a tag with no match opens nothing.
            String imageurl  =  (String) view.getTag();
            for(int i=0; i < bannerlist.size(); i++) {
                String cover = bannerlist.get(i).getCover();
                if(cover.equals(imageurl))
                {
                    Intent intent = new Intent();
                    intent.setClass(SelectionNewsActivity.this, SelectionNewsDetailAct.class);
                    intent.putExtra("newsInfo", (Serializable)bannerlist.get(i));
                    startActivity(intent);
                    break;
                }
            }
        }
    };

    /**
     * An empty or null list keeps the previous banner. Otherwise the first four items at most
     * replace bannerlist and overwrite urlStr by position; e.g. two banners set indexes 0 and 1,
     * and indexes 2 and 3 keep their old URLs.
     */
    private void updateBanner(List<NewsJsonInfo> list)
    {
        if (list == null || list.isEmpty()) {
            return;
        }else {
            bannerlist.clear();
            for (int i = 0; i < list.size() && i<4; i++) {
                bannerlist.add(list.get(i));
                urlStr.set(i,list.get(i).getCover());
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_title_header_back_img: // 返回按钮
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always goes back to the first page, which also reloads the banner.
        currentPageNo = 0;
        requestNetworkData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; requestNetworkData and parserResponseData lower it again if
        // this page fails to load.
        currentPageNo += 1;
        requestNetworkData();
    }

}
