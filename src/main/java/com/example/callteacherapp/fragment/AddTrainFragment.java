/*
 * Lists the signed-in user's training classes in a pull-to-refresh list, with pull-down reloading
 * page 0 and pull-up loading the next page. requestMyTrainClass checks the network, then posts a
 * request carrying the user ID, session key and page number. Its success handler passes the body
 * to analyzeJSON, which clears the adapter for page 0, appends the new classes, and switches
 * paging off once the total count is reached. currentPage is shared by the refresh callbacks and
 * both handlers, which decrement it when a load fails. Tapping a row opens that class's detail
 * screen.
 */
package com.example.callteacherapp.fragment;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.TrainClassDetailAty;
import com.example.callteacherapp.adapter.TrainClassAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.TrainClassJSONInfo;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class AddTrainFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private static final String TAG = "AddTrainFragment";
    private View mView;
    private PullToRefreshListView mListView;
    private ListView refreshableView;
    
    private TrainClassAdapter mAdapter;
    
    /**
     * Page being requested. It is reset to 0 on pull-down, incremented on pull-up, and rolled back
     * when that load fails.
     */
    private int currentPage = 0;
    private int dataCount = 0;
    /**
     * Empty-state label. analyzeJSON shows it when the server reports a count of zero.
     */
    private TextView tv_nothing;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_trainlist, container, false);

        initview();
        initdata();
        // Starts the refresh indicator at creation, alongside the request made in initdata.
        mListView.setRefreshing();
        return mView;
    }

    private void initview() {
       
        mListView = (PullToRefreshListView) mView.findViewById(R.id.listview_addTrain);
        refreshableView = mListView.getRefreshableView();
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout headerLayout = mListView.getLoadingLayoutProxy(true, false);
        headerLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
        headerLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
        headerLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
        ILoadingLayout footerLayout = mListView.getLoadingLayoutProxy(false, true);
        footerLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
        footerLayout.setRefreshingLabel(getResources().getString(R.string.loading));
        footerLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
        
        tv_nothing = (TextView) mView.findViewById(R.id.tv_nothing_addtrain);
        tv_nothing.setVisibility(View.GONE);
    }

    private void initdata() {
        mAdapter = new TrainClassAdapter(getActivity(), refreshableView);
        mListView.setAdapter(mAdapter);

        // The click listener is set on the inner ListView, which sets the position offset used in
        // onItemClick.
        refreshableView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        requestMyTrainClass(currentPage);
    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage = 0;
        requestMyTrainClass(currentPage);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentPage++;
        requestMyTrainClass(currentPage);
    }

    private void requestMyTrainClass(int page) {
        // Without a network the request is skipped after a toast, the refresh is completed and
        // a pull-up page advance is undone.
        if (!NetworkUtil.isNetworkConnected()) {
            UtilTool.showToast(getActivity(), getResources().getString(R.string.network_error));
            // The page is rolled back only if this call was for the current page, so a call with
            // an older page number leaves the counter alone.
            if (page > 0 && currentPage == page) {
                currentPage--;
            }
            mListView.onRefreshComplete();
            return;
        }
        
        UserInfo userInfo = UserManager.getIntance().getUserInfo();
        RequestEntity obj = new RequestEntity();
        obj.setMethod("GameCoacher.getMySchools");
        // The uid is turned into a string by concatenation; the request also carries the session
        // key from UserManager.
        obj.setUid(userInfo.getUid() + "");
        obj.setSession_key(UserManager.getIntance().getUserSessionKey());
        // The parameter is the bare page number, not a map of fields.
        obj.setParam(page);
   
        BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
        // Caching is off, so every refresh asks the server for the latest classes.
        getinfoRequest.setShouldCache(false);
        getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mListView.onRefreshComplete();
                analyzeJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	mListView.onRefreshComplete();
                // A failed pull-up decrements the page, so the next pull-up retries it; page 0 is
                // never taken below zero.
                if (currentPage > 0) {
                    currentPage--;
                }
                DebugLog.userLog("Volley", error.getMessage());
                if (error instanceof NoConnectionError) {
                    UtilTool.showToast(mActivity, "当前网络链接异常");
                }
            }
        });
    }

    /**
     * Ignores empty bodies and non-zero "ret". Parse exceptions are only logged. Both undo a
     * pull-up page advance.
     */
    private void analyzeJSON(String response) {
        if (response == null || response.equals("")) {
            return;
        }

        JsonParser parser = new JsonParser();
        try {
            JsonObject element = (JsonObject) parser.parse(response);
            int resultCode = element.get("ret").getAsInt();
            if (resultCode == 0) {
                dataCount = element.get("count").getAsInt();
                Type type = new TypeToken<List<TrainClassJSONInfo>>() {
                }.getType();
                Gson gson = new Gson();

                List<TrainClassJSONInfo> courseInfo = gson.fromJson(element.getAsJsonArray("data"), type);

                // Page 0 replaces the list, so clearing must come before the count check and the
                // append.
                if (currentPage == 0) {
                    mAdapter.clearData();
                }

                // Last-page check: if the adapter holds 10, the page brings 3 and count is 13,
                // paging is switched off. With count 0 and an empty page, 0 + 0 == 0 and the empty
                // label is shown.
                if (mAdapter.getCount() + courseInfo.size() == dataCount) {
                	if (dataCount == 0) {
                		tv_nothing.setVisibility(View.VISIBLE);
                	}else {
                		tv_nothing.setVisibility(View.GONE);
					}
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    mListView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // Appends, so with currentPage above 0 the new page follows the earlier ones.
                mAdapter.addData(courseInfo);
            } else if (currentPage > 0) {
                currentPage--;
            }
        } catch (Exception e) {
            if (currentPage > 0) {
                currentPage--;
            }
            DebugLog.userLog("volley_parser_exception", e.getMessage());
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(mActivity, TrainClassDetailAty.class);
        // One is subtracted to map the list position to an adapter index, so position 1 opens item
        // 0. Only the class's scid is passed to the detail screen.
        intent.putExtra("scid", mAdapter.getItem(position-1).getScid());
        startActivity(intent);
    }

}
