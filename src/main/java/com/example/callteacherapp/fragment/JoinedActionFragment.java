/*
 * Lists the activities the signed-in user has joined, fetched from the server a page at a time
 * into a pull-to-refresh list. onCreateView wires the views and adapter, sends the page-0 request
 * and shows the refresh indicator. Pulling down reloads page 0, and pulling up requests the next
 * page. Each reply reaches analyzeJSON, which fills the adapter and uses the server's total count
 * to decide whether pulling up stays enabled. currentPage is the shared cursor: every failure path
 * steps it back by one, so the next pull up asks for the same page again. Tapping a row opens
 * ActionDetailAty with that row's ActionInfo.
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
import com.example.callteacherapp.activity.ActionDetailAty;
import com.example.callteacherapp.adapter.ActionAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.entity.ActionInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 我参加的活动
 *
 */
public class JoinedActionFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private static final String TAG = "JoinedActionFragment";
	private View mView;
	private PullToRefreshListView mListView;
	private ListView refreshableView;
	private ActionAdapter mAdapter;
	private TextView tv_nothing;
	/**
	 * Zero-based page index last requested; it never goes below 0 because every decrement checks
	 * currentPage > 0 first.
	 */
	private int currentPage = 0;
	/**
	 * Total number of items the server reports in "count", not the number loaded so far.
	 */
	private int dataCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_joined_actionlist, container, false);
		initview();
		initdata();
		mListView.setRefreshing();
		return mView;
	}

	private void initview(){
		mListView = (PullToRefreshListView) mView.findViewById(R.id.listview_joinedAction);
		refreshableView = mListView.getRefreshableView();
		// Both ends start enabled; analyzeJSON narrows this to pull-down only once every item is
		// loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		tv_nothing = (TextView) mView.findViewById(R.id.tv_nothing_joinedAction);
		tv_nothing.setVisibility(View.GONE);
	}
	
	private void initdata() {
		mAdapter = new ActionAdapter(getActivity(), refreshableView);
		refreshableView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(mAdapter);
		requestJoinedAction(currentPage);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 0;
		requestJoinedAction(currentPage);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page advances before the request is sent; a failed request steps it back.
		currentPage += 1;
		requestJoinedAction(currentPage);
	}
	
	private void requestJoinedAction(int page){
		// When offline, only a toast is shown and no request is sent.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.showToast(getActivity(), getResources().getString(R.string.network_error));
			// Undoes the increment from onPullUpToRefresh, and on page 0 leaves the index alone.
			// onRefreshComplete hides the indicator because no reply will come.
			if (currentPage > 0) currentPage--;
			mListView.onRefreshComplete();
		} else{
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			// The request carries the server method name, the user's uid and session key, and the
			// page number as its parameter. It is sent as a POST with caching off, so each pull
			// gets fresh data.
			obj.setMethod("GameActivity."+"getMyJoinActivitys");
			obj.setUid(userInfo.getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setParam(page);
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,  new Response.Listener<String>(){
				public void onResponse(String response) {
					mListView.onRefreshComplete();
					analyzeJSON(response);
				};
				},  new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
						// Any Volley error rolls the page back; only a NoConnectionError also
						// shows a toast, and other errors are just logged.
						if (currentPage > 0) currentPage--;
						DebugLog.userLog("Volley", error.getMessage());
						if (error instanceof NoConnectionError) {
							UtilTool.showToast(mActivity, "当前网络链接异常");
						}
					}
				});
		}
	}
	
	private void analyzeJSON(String response){
		// A null or empty body returns at once and leaves the list, dataCount and currentPage as
		// they were.
		if (null == response || response.equals("")) return;
		JsonElement element;
		JsonParser parser = new JsonParser();
		try {
			element = parser.parse(response);
			JsonObject jso = (JsonObject) element;
			int resultCode = jso.get("ret").getAsInt();
			// A non-zero "ret" is a server-side failure and only steps the page back.
			if (resultCode == 0) {
				dataCount = jso.get("count").getAsInt();
				Type type = new TypeToken<List<ActionInfo>>(){}.getType();
				Gson gson = new Gson();
				List<ActionInfo> list = gson.fromJson(jso.getAsJsonArray("data"), type);
				// Page 0 means a fresh load, so old rows are cleared before the count check below.
				if (0 == currentPage) {
					mAdapter.clearData();
				}
				// The adapter count before this page plus the page's size is compared with the
				// server total. Example: with 20 rows shown, a page of 5 and a count of 25, 20+5
				// equals 25, so pull up is switched off. With a page of 10 and a count of 40, the
				// sum is 30, so both ends stay on. An empty result with a count of 0 also matches
				// and shows the "nothing" text.
				if (mAdapter.getCount() + list.size() == dataCount) {
					if(dataCount == 0){
						tv_nothing.setVisibility(View.VISIBLE);
					}else {
						tv_nothing.setVisibility(View.GONE);
					}
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mAdapter.setData(new java.util.ArrayList<>(list));
			} else if (currentPage > 0) {
				currentPage--;
			}
		} catch (Exception e) {
			// Malformed JSON, a non-object body or a missing field all land here and roll the page
			// back like a failed request.
			if (currentPage > 0) currentPage--;
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(mActivity, ActionDetailAty.class);
		// Shifts the click position down by one to index the adapter, treating row 0 of the list
		// as the header.
		intent.putExtra("actionInfo", mAdapter.getItem(position-1));
		startActivity(intent);
	}

}
