/*
 * Lists the competitions the signed-in user has joined, one page at a time, in a pull-to-refresh
 * list. Pulling down resets the page counter to 0 and reloads; pulling up advances it and fetches
 * the next page through the same `requestJoinedAction` POST. `parserResponseInfo` clears the
 * adapter on page 0 and then hands each page to it. It also compares the running item count with
 * the server total to decide whether pull-up stays enabled, and shows an empty-state tip when the
 * total is zero. Failed or rejected requests step the counter back, so the next pull-up retries
 * the same page.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.ActionAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我参加的活动
 */
public class ActionActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
    
    private static final String TAG = ActionActivity.class.getSimpleName();

    private PullToRefreshListView mListView;
    private ListView refreshableView;
    private ImageView back;
    private TextView title;
    private ActionAdapter mAdapter;
    /**
     * `currentPageNo` is the page sent as "pageno"; `dataCount` and `pageSize` are copied from
     * each successful response, and only `dataCount` is used afterwards to detect the last page.
     */
    private int  currentPageNo = 0,dataCount= 0,pageSize = 0;
    
    private LinearLayout ll_basetip_allcotent;
    private ImageView iv_basetip;
    private TextView tv_basetip;
    private TextView tv_basebtn;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_actionlist);
        initView();
        initTipView();
        initData();
        addListener();
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (PullToRefreshListView) findViewById(R.id.listview_Action);
        refreshableView = mListView.getRefreshableView();
        // Both directions start enabled; after each response, `parserResponseInfo` switches to
        // pull-down only once every item has arrived.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // 为上拉、下拉设置提示标语
        ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
        headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        headerLoadLayout
                .setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
        footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

        back =  (ImageView) findViewById(R.id.back_title_header_back_img);
        title = (TextView) findViewById(R.id.back_title_header_title_text);
        title.setText("我的活动");
    }

    private void initTipView() {
        ll_basetip_allcotent = (LinearLayout) findViewById(R.id.ll_basetip_allcotent);
        iv_basetip = (ImageView) findViewById(R.id.iv_basetip);
        tv_basetip = (TextView) findViewById(R.id.tv_basetip);
        tv_basebtn = (TextView) findViewById(R.id.tv_basebtn);
        tv_basebtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new ActionAdapter(this, mListView.getRefreshableView());
        mListView.setAdapter(mAdapter);
        // This shows the refreshing header for the first load, whose request is started on the
        // next line with page 0.
        mListView.setRefreshing();
        requestJoinedAction();
    }

    @Override
    protected void addListener() {
        super.addListener();
        back.setOnClickListener(this);
        refreshableView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        intent.setClass(this, ActionDetailAty.class);
        // The clicked position is reduced by one before indexing the adapter, so list position 1
        // maps to adapter item 0 and the first row shown is the first game.
        intent.putExtra("actioninfo", mAdapter.getItem(arg2 - 1));
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to 0 makes the parser clear the adapter, so a pull-down replaces the list
        // instead of appending to it.
        currentPageNo = 0;
        requestJoinedAction();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter moves forward before the request, and the error listener and the parser both
        // decrement it again on failure, so it only stays advanced after a page actually loads.
        currentPageNo++;
        requestJoinedAction();
    }
    
    /**
     * 我参加的活动
     */
    private void requestJoinedAction() {
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameCoacher.Competition");
        // The session key and uid are read from `UserManager` on every call, so a user must be
        // signed in; `getUserInfo()` is dereferenced with no null check.
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_type", 3);
        entity.setParam(params);
        HashMap<String, String> expandParams = new HashMap<String, String>();
        expandParams.put("act", "mylist");
        // The page number travels as an extra parameter next to the entity's method and params;
        // "act" selects the user's own list.
        expandParams.put("pageno", currentPageNo + "");
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity, expandParams);
        // Caching is off, so each pull gets a fresh server response rather than a stored copy of
        // an earlier page.
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	// The refresh indicator is stopped before parsing, so it also stops when the
            	// parser throws or the response is rejected.
            	mListView.onRefreshComplete();
                parserResponseInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	mListView.onRefreshComplete();
                // Only a pull-up page is rolled back here; a failed page-0 load leaves the counter
                // at 0.
                if (currentPageNo > 0) {
                    currentPageNo--;
                }
                if (error.getMessage() != null) {
                    DebugLog.userLog("Volley", error.getMessage());
                }
                // Reporting the error to the user is left to `NetWorkErrorHelper`; this listener
                // only restores the paging state and logs the message.
                NetWorkErrorHelper.matchNetworkError(error, ActionActivity.this, TAG);
            }
        });

    }

    /**
     * Malformed JSON or a missing field is caught and logged, and the list stays as it was. A
     * nonzero ret also leaves the list unchanged. Both step a pull-up's page back.
     */
    private void parserResponseInfo(String response) {
        try {
            if (response != null && !response.equals("")) {
                JsonParser parser = new JsonParser();
                // The cast assumes a JSON object at the top level; an array or bare value throws a
                // ClassCastException, which the catch below handles.
                JsonObject element = (JsonObject) parser.parse(response);
                int resultCode = element.get("ret").getAsInt();
                if (resultCode == 0) {
                    dataCount = element.get("count").getAsInt();
                    pageSize = element.get("pagesize").getAsInt();
                    Type type = new TypeToken<List<GameInfo>>() {
                    }.getType();
                    Gson g = new Gson();
                    JsonArray data = element.getAsJsonArray("data");
                    List<GameInfo> datalist = g.fromJson(data, type);
                    // Page 0 empties the adapter first, so the new data replaces the old list;
                    // later pages are added to what is already shown.
                    if (currentPageNo == 0) {
                        mAdapter.clearData();
                    }
                    // The check runs before `setData`, so it adds the incoming size to the current
                    // count; for example, with a total of 25, 20 items shown and 5 received, the
                    // sum is 25, and pull-up is turned off.
                    if ((mAdapter.getCount()+datalist.size())== dataCount) {
                        // A total of zero can only match when the adapter is empty and the page is
                        // empty, which is the case where the empty-state tip appears.
                        if(dataCount ==0){
                	        showBaseTip(null, "您还没有参加任何活动哦~");
                	    }else{
                        hideTipView();
                	    }
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // The mode is chosen before the data is handed over, and the adapter is
                    // updated even on the last page.
                    mAdapter.setData(datalist);
                } else if (currentPageNo > 0) {
                    currentPageNo--;
                }
            }
        } catch (Exception e) {
            if (currentPageNo > 0) {
                currentPageNo--;
            }
            DebugLog.userLog(TAG, e.getMessage());
        }

    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.back_title_header_back_img:
            finish();
            break;
        }
    }
    
    /**
     * 显示提示信息和按钮
     * @param btn_str 按钮上的文字
     * @param tipMsg 提示的文字内容
     */
    public void showBaseTip(String btn_str,String tipMsg){
        // The container is made visible in both branches, so the tip shows whatever its earlier
        // visibility.
        if(ll_basetip_allcotent.getVisibility() == View.GONE){
            ll_basetip_allcotent.setVisibility(View.VISIBLE);
        }
        ll_basetip_allcotent.setVisibility(View.VISIBLE);
        // A null `btn_str` hides the button rather than leaving an earlier label showing; a null
        // `tipMsg` hides the message text in the same way.
        if(btn_str != null){
            tv_basebtn.setVisibility(View.VISIBLE);
            tv_basebtn.setText(btn_str);
        }else{
            tv_basebtn.setVisibility(View.GONE);
        }
        if(tipMsg != null){
            tv_basetip.setText(tipMsg);
            tv_basetip.setVisibility(View.VISIBLE);
        }else{
            tv_basetip.setVisibility(View.GONE); 
        }
    }
    
    /**
     * 显示提示信息和按钮
     * @param btn_str 按钮上的文字
     * @param tipMsg 提示的文字内容
     * @param imageId 提示图片id
     */
    public void showBaseTip(String btn_str,String tipMsg,int imageId){
        if(ll_basetip_allcotent.getVisibility() == View.GONE){
            ll_basetip_allcotent.setVisibility(View.VISIBLE);
        }
        if(btn_str != null){
            tv_basebtn.setVisibility(View.VISIBLE);
            tv_basebtn.setText(btn_str);
        }else{
            tv_basebtn.setVisibility(View.GONE);
        }
        if(tipMsg != null){
            tv_basetip.setText(tipMsg);
            tv_basetip.setVisibility(View.VISIBLE);
        }else{
            tv_basetip.setVisibility(View.GONE); 
        }
        // Unlike the two-argument form, this one also replaces the tip image; the other keeps
        // whatever image was set before.
        iv_basetip.setImageResource(imageId);
    }
    
    /**
     * 隐藏basetip提示
     */
    public void hideTipView(){
        // Hiding only happens from the visible state; an INVISIBLE container is left as it is.
        if(ll_basetip_allcotent.getVisibility() == View.VISIBLE){
            ll_basetip_allcotent.setVisibility(View.GONE);
        }
    }
}
