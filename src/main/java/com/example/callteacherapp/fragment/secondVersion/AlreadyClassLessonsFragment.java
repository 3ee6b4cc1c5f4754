/*
 * Lists the current user's lessons from the "start" array of the class_card reply, in a
 * pull-down-refresh list. The request and the list handling match AllLessonsFragment; only the
 * array read from the reply differs. onCreateView inflates the layout, sets the labels and
 * adapter, posts the first request and then registers for pull-down refreshes. The success and
 * error callbacks both stop the refresh animation. A reply that parses as a JSON object with an
 * int "ret" switches pulling off; ret 0 replaces the rows, and ret 1 reveals the empty-state
 * layout.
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

import com.android.volley.Request;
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

/**
 * 已上课
 *
 */
public class AlreadyClassLessonsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = NotInClassLessonsFragment.class.getSimpleName();
	private PullToRefreshListView mListView;
	private AllLessonsAdapter mAdapter;
	private View mView;
	private LinearLayout ll_nothing;

	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 Bundle savedInstanceState) {
		 // A null parent means the container's layout params are not applied to the inflated root.
		 mView = inflater.inflate(R.layout.fragment_mylessons_list, null);
		 // initView has to come first, since the next two calls use mListView.
		 initView();
		 initData();
		 addListener();
		 return mView;
	 }

	private void initView() {

		mListView = (PullToRefreshListView) mView
				.findViewById(R.id.listview_mylessons);
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		// (true, false) returns the header proxy for the pull-down labels; (false, true) returns
		// the footer proxy.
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
		
		// Made visible on ret 1 and hidden on ret 0.
		ll_nothing = (LinearLayout) mView.findViewById(R.id.ll_nothing);

	}

	private void initData() {
		// Set on the list before the first request, so a reply always finds an adapter.
		mAdapter = new AllLessonsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		requestLessonsListInfo();
	}

	private void addListener() {
		mListView.setOnRefreshListener(this);
		// Starts the header's refreshing state; onRefreshComplete in the callbacks ends it.
		mListView.setRefreshing(true);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-sends the same request; on ret 0 the reply replaces the rows.
		requestLessonsListInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	/**
	 * Posts the user's uid as text (uid 7 becomes "7"), the session key, method
	 * GameCoacher.class_card, param 0 and act=student_get_myclass.
	 */
	private void requestLessonsListInfo() {
		RequestEntity entity = new RequestEntity();
		entity.setUid(new StringBuilder(String.valueOf(UserManager.getIntance()
				.getUserInfo().getUid())).toString());
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.class_card");
		entity.setParam(0);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "student_get_myclass");

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity, expandParams);
		// No caching, so each pull reaches the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Ends the refresh before parsing, so the spinner stops whatever the parse does.
				mListView.onRefreshComplete();
				parseLessonsInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				DebugLog.userLog(TAG, error.getMessage());
				// Passes the failure to the shared helper along with the activity and the tag.
				NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
			}
		});

	}

	private void parseLessonsInfo(String response) {
		// A body of "null", compared without regard to case, ends the refresh and leaves the rows
		// as they were.
		if ((null == response && TextUtils.isEmpty(response)) || "null".equals(response.toLowerCase())) {
			mListView.onRefreshComplete();
		} else {
			JsonParser parser = new JsonParser();
			try {
				// This cast fails on a non-object reply, and the next line fails when "ret" is
				// absent; both are caught below.
				JsonObject element = (JsonObject) parser.parse(response);
				int res = element.get("ret").getAsInt();
				if (null != element) {
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (res == 0) {// 有数据
					ll_nothing.setVisibility(View.GONE);
					// This fragment reads the "start" array; when it is absent, data is null and
					// the old rows remain.
					JsonArray data = element.getAsJsonArray("start");
					if (null != data) {
						// The TypeToken subclass keeps the List<MyLessonsInfo> element type for
						// Gson.
						Type type = new TypeToken<List<MyLessonsInfo>>() {
						}.getType();
						Gson g = new Gson();
						List<MyLessonsInfo> datalist = g.fromJson(data, type);
						mAdapter.clearData(); // the first load and setRefreshing's pull both answer
						mAdapter.addData(datalist);
					}
				} else if (res == 1) {// 没数据
					ll_nothing.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Errors go only to the stack trace; the list keeps its previous contents.
				e.printStackTrace();
			}
		}
	}

}
