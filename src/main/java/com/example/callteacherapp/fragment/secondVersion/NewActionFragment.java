/*
 * Shows a paged list of game entries fetched from the server's GameCoacher.Competition method with
 * game_type 3, and lets the user open an entry or publish a new one. Pulling down resets
 * currentPageNo to 0 and reloads, while pulling up increments it and fetches the next page, so
 * currentPageNo holds the page of the latest request. comitGameInfo sends the request.
 * parserResponseInfo then clears the adapter on page 0, loads the rows and picks the pull mode. A
 * failed request steps currentPageNo back so the same page is asked for again, and a successful
 * publish returns an entry that is added to the list.
 */
package com.example.callteacherapp.fragment.secondVersion;

import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ActionDetailAty;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PublishActionAty;
import com.example.callteacherapp.adapter.GameHotSpotAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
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
 * 新动作
 * 
 */
public class NewActionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
        AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = NewActionFragment.class.getSimpleName();

    /**
     * Matched in onActivityResult to recognise the return from PublishActionAty, which the publish
     * button starts.
     */
    private static final int REQUEST_CODE_OF_PUBLISH_ACTION = 1;
    private View mView;
    private PullToRefreshListView mListView;
    private GameHotSpotAdapter mAdapter;
    private ImageView image_publishAction;

    /**
     * Zero-based page sent as pageno. It is incremented before a pull-up request and stepped back
     * by one when that request fails, never below 0.
     */
    private int currentPageNo = 0; // 当前页数
    /**
     * Total reported by the server in count. When the rows shown reach it, pull-up is turned off.
     */
    private int dataCount = 0; // 数据总条数
    private int pageSize = 0; // 每页数据条数

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_actionlist, null, false);
        // Views must be found before initData gives the list its adapter and starts the first
        // request.
        initview();
        initData();
        mListView.setRefreshing();// 自动刷新
        // Listeners are attached last, after initData has already sent the first request.
        addListener();
        return mView;
    }

    private void initview() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_newaction_listview);
        // BOTH allows pull-down to reload and pull-up to get the next page. parserResponseInfo
        // narrows this to PULL_FROM_START once every row is loaded.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Proxy for the top indicator only (start true, end false); the footer proxy below covers
        // the bottom one.
        ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
        headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        headerLoadLayout.setRefreshingLabel(getResources().getString(
                R.string.pull_to_refresh_refreshing_label));
        headerLoadLayout.setReleaseLabel(getResources().getString(
                R.string.pull_to_refresh_release_label));

        ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
        footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

        image_publishAction = (ImageView) mView.findViewById(R.id.image_publishAction);
    }

    private void initData() {
        mAdapter = new GameHotSpotAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        comitGameInfo();
    }

    private void addListener() {
        mListView.setOnRefreshListener(this);
        mListView.setOnItemClickListener(this);
        image_publishAction.setOnClickListener(this);
    }

    /**
     * Builds a GET request for the page in currentPageNo. The uid and session key are read from
     * UserManager when the request is built, so user info must be present. Both callbacks end the
     * pull indicator before handling the result.
     */
    private void comitGameInfo() {
        RequestEntity entity = new RequestEntity();
        entity.setMethod("GameCoacher.Competition");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game_type", 3);
        entity.setParam(params);

        HashMap<String, String> expandParams = new HashMap<String, String>();
        expandParams.put("act", "list");
        expandParams.put("pageno", currentPageNo + "");
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
                Method.GET, entity, expandParams);
        // Caching is off so each pull fetches fresh rows rather than a stored page.
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mListView.onRefreshComplete();
                parserResponseInfo(response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mListView.onRefreshComplete();
                // A failed page is given back. If a pull-up moved currentPageNo from 1 to 2 and
                // the request fails, it returns to 1, so the next pull-up asks for page 2 again.
                // Page 0 stays at 0.
                if (currentPageNo > 0) {
                    currentPageNo--;
                }
                if (error.getMessage() != null) {
                    DebugLog.userLog("Volley", error.getMessage());
                }
                NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
            }
        });
    }

    /**
     * Expects a JSON object with ret, count, pagesize and a data array of GameInfo. Only ret 0
     * with parseable data updates the list and returns. An empty response, any other ret or a
     * parse error falls through to the page step-back at the end.
     */
    private void parserResponseInfo(String response) {
        try {
            if (response != null && !response.equals("")) {
                JsonParser parser = new JsonParser();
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
                    // A first page replaces the list, so the count check below starts from 0 rows.
                    if (currentPageNo == 0) {
                        mAdapter.clearData();
                    }
                    // 如果加载完所有数据则禁用上拉刷新
                    if ((mAdapter.getCount() + datalist.size()) == dataCount) {
                        // Example: with count 25 and pages of 10, the list holds 20 after pages 0
                        // and 1. Page 2 brings 5 more, 25 equals count, and pull-up is disabled. A
                        // count of 0 with an empty first page also matches, which shows the
                        // no-data toast.
                        if (dataCount == 0) {
                            UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据", 1000);
                        }
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    mAdapter.setData(datalist);
                    return;
                }
            }
        } catch (Exception e) {
            DebugLog.userLog(TAG, e.getMessage());
        }
        // Reached after any response that did not update the list.
        if (currentPageNo > 0) {
            currentPageNo--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from the first page, and its response clears the adapter.
        this.currentPageNo = 0;
        comitGameInfo();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request so it carries the next page; a failure undoes this.
        currentPageNo++;
        comitGameInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mActivity, ActionDetailAty.class);
        // The adapter is read one place before the clicked row, so row 1 opens adapter item 0. The
        // entry is passed under the actioninfo key.
        intent.putExtra("actioninfo", mAdapter.getItem(position - 1));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_publishAction:
                // Logged-out users are sent to Login without a request code, so nothing is added
                // to the list on that path.
                if (!UserManager.getIntance().checkIsLogin()) {
                    this.startActivity(new Intent(getActivity(), Login.class));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PublishActionAty.class);
                    startActivityForResult(intent, REQUEST_CODE_OF_PUBLISH_ACTION);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the publish screen is used. The new entry is read from the
        // actionInfo extra and appended when present.
        if (requestCode == REQUEST_CODE_OF_PUBLISH_ACTION && resultCode == Activity.RESULT_OK) {
            GameInfo Info = (GameInfo) data.getExtras().get("actionInfo");
            if (Info != null) {
                mAdapter.addData(Info);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
