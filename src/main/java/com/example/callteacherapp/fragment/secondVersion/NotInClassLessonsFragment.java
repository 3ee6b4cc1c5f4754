/*
 * Shows the signed-in student's lessons that have not started, read from the no_start array that
 * the GameCoacher.class_card method returns with act student_get_myclass. One POST request loads
 * the list at creation, and pulling down repeats it. parseLessonsInfo replaces the rows on ret 0
 * and shows the empty view on ret 1. Once a reply parses as a JSON object with a ret field, it
 * turns pulling off.
 */
package com.example.callteacherapp.fragment.secondVersion;

import Common.UserManager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.secondVersion.AllLessonsAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.MyLessonsInfo;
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

public class NotInClassLessonsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = NotInClassLessonsFragment.class.getSimpleName();

    private View mView;
    private PullToRefreshListView mListView;
    private LinearLayout ll_nothing;

    private AllLessonsAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mylessons_list, null);
        initView();
        initData();
        addListener();
        return mView;
    }

    private void initView() {
        mListView = (PullToRefreshListView) mView.findViewById(R.id.listview_mylessons);
        // Only pull-down is enabled at first. parseLessonsInfo switches to DISABLED after a parsed
        // reply.
        mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
        headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));

        ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
        footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

        // Empty view, shown when the server answers ret 1 and hidden on ret 0.
        ll_nothing = (LinearLayout) mView.findViewById(R.id.ll_nothing);
    }

    private void initData() {
        mAdapter = new AllLessonsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The first request goes out as soon as the adapter is attached.
        requestLessonsListInfo();
    }

    private void addListener() {
        mListView.setOnRefreshListener(this);
        mListView.setRefreshing(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        requestLessonsListInfo();
    }

    /**
     * Left empty because this list is never put in a mode that pulls from the bottom.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    // 网络交互
    private void requestLessonsListInfo() {
        // The uid and session key are read from UserManager each time a request is built, so a
        // user must be present.
        RequestEntity entity = new RequestEntity();
        entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
        entity.setSession_key(UserManager.getIntance().getUserSessionKey());
        entity.setMethod("GameCoacher.class_card");
        entity.setParam(0);
        HashMap<String, String> expandParams = new HashMap<String, String>();
        expandParams.put("act", "student_get_myclass");
        BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity,
                expandParams);
        // Caching is off so a pull-down always gets the current list.
        request.setShouldCache(false);
        request.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The indicator is stopped before parsing, so it ends even if parsing throws or
                // returns early.
                mListView.onRefreshComplete();
                parseLessonsInfo(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures leave the current rows and the pull mode as they are.
                mListView.onRefreshComplete();
                DebugLog.userLog(TAG, error.getMessage());
                NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
            }
        });
    }

    // 解析数据
    private void parseLessonsInfo(String response) {
        // A null body, an empty one, or the text null in any case ends the refresh and keeps the
        // current rows.
        if (response == null || TextUtils.isEmpty(response) || "null".equals(response.toLowerCase())) {
            mListView.onRefreshComplete();
        } else {
            JsonParser parser = new JsonParser();
            try {
                // A body that is not a JSON object, or that lacks ret, throws and is caught below,
                // leaving the rows unchanged.
                JsonObject element = (JsonObject) parser.parse(response);
                int resultCode = element.get("ret").getAsInt();
                // Reached for every parsed object whatever ret is, so after the first parsed reply
                // the list can no longer be pulled.
                if (element != null) {
                    mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                if (resultCode == 0) {
                    ll_nothing.setVisibility(View.GONE);
                    // Without a no_start array the rows stay as they were, but the empty view is
                    // still hidden.
                    JsonArray data = element.getAsJsonArray("no_start");
                    if (data != null) {
                        Type type = new TypeToken<List<MyLessonsInfo>>() {
                        }.getType();
                        Gson g = new Gson();
                        List<MyLessonsInfo> datalist = g.fromJson(data, type);
                        // Rows replace what the list showed.
                        mAdapter.clearData(); // the first load and setRefreshing's pull both answer
                        mAdapter.addData(datalist);
                    }
                } else if (resultCode == 1) {
                    ll_nothing.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
