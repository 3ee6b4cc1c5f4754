/*
 * Shows the signed-in user's published activities in a pull-to-refresh list loaded page by page.
 * Pulling down resets currentPage to 0 and pulling up advances it, and requestPublishAction sends
 * that page using the user's uid and session key from UserManager. Any failure steps currentPage
 * back so the same page is requested next time. analyzeJSON fills the adapter and switches the
 * list to pull-down only once the server's total count has been loaded, and tapping a row opens
 * ActionDetailAty for that activity.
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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PublishActionFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private static final String TAG = "PublishActionFragment";
	private View mView;
	private TextView tv_nothing;
	private PullToRefreshListView mListView;
	private ListView refreshableView;
	private ActionAdapter mAdapter;
	/**
	 * Zero-based page index sent to the server, kept in step with what the adapter holds.
	 */
	private int currentPage = 0;
	/**
	 * Total number of activities the server reports, used to detect the last page.
	 */
	private int dataCount = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_publish_actionlist, container,
				false);
		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview_publishAction);
		initview();
		initdata();
		mListView.setRefreshing();
		return mView;
	}

	private void initview() {
		refreshableView = mListView.getRefreshableView();
		// Both directions are enabled at first, and analyzeJSON narrows this once everything has
		// loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,
				false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));

		tv_nothing = (TextView) mView.findViewById(R.id.tv_nothing_publishAction);
		tv_nothing.setVisibility(View.GONE);
	}

	private void initdata() {
		mAdapter = new ActionAdapter(getActivity(), refreshableView);
		mListView.setAdapter(mAdapter);

		refreshableView = mListView.getRefreshableView();
		refreshableView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);

		// Loads page 0 as soon as the adapter and listeners are in place.
		requestPublishAction(currentPage);
	
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 0;
		requestPublishAction(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage++;
		requestPublishAction(currentPage);
	}

	private void requestPublishAction(int page) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.showToast(getActivity(),
					getResources().getString(R.string.network_error));
			// Steps back a page that was never fetched, so the next pull-up asks for it again.
			if (currentPage > 0) {
				currentPage--;
			}
			// Stops the spinner on the offline path too.
			mListView.onRefreshComplete();
			return;
		} else {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameActivity.getMyActivitys");
			obj.setUid(userInfo.getUid()+"");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setParam(page);
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest("PublishActionFragment",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The spinner is stopped before parsing, so a parse error cannot leave
							// it running.
							mListView.onRefreshComplete();
							analyzeJSON(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mListView.onRefreshComplete();
							// Undoes the increment made by onPullUpToRefresh.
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
	}

	private void analyzeJSON(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			int resultCode = -1;
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				// A missing "ret" or a non-object body throws and is caught below, which leaves
				// the list unchanged.
				resultCode = element.get("ret").getAsInt();
				if (0 == resultCode) {
					dataCount = element.get("count").getAsInt();
					Type actionType = new TypeToken<List<ActionInfo>>() {
					}.getType();
					Gson gson = new Gson();
					List<ActionInfo> actionList = gson.fromJson(
							element.getAsJsonArray("data"), actionType);
					
					// A first page replaces the list instead of extending it.
					if (currentPage == 0) {
						mAdapter.clearData();
					}
					// 已加载全部数据时只允许下拉刷新
					if (mAdapter.getCount() + actionList.size() == dataCount) {
						if (dataCount == 0) {
							// A total of zero shows the empty-list text.
							tv_nothing.setVisibility(View.VISIBLE);
						} else {
							tv_nothing.setVisibility(View.GONE);
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					// Passes a fresh ArrayList copy of the parsed list.
					mAdapter.setData(new java.util.ArrayList<>(actionList));
				} else if (currentPage > 0) {
					// The page was not delivered, so a later pull-up retries it.
					currentPage--;
				}
			} catch (Exception e) {
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(mActivity, ActionDetailAty.class);
		// The list has one row ahead of the adapter's data, so adapter item position - 1 is the
		// tapped activity.
		intent.putExtra("actionInfo", mAdapter.getItem(position - 1));
		startActivity(intent);
	}
}
