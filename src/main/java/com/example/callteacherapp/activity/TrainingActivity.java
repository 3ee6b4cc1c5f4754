/*
 * Lists the training classes the logged-in user has joined, one server page at a time, through a
 * pull-to-refresh list. Pulling down resets currentPage to 0 and reloads; pulling up increments it
 * and fetches the next page. A missing network or a failed request undoes that increment.
 * analyzeJSON replaces the list for page 0 and appends later pages, and it turns off pull-up once
 * the adapter will hold the server's total count. Tapping a row opens TrainClassDetailAty with
 * that class's scid.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.TrainClassAdapter;
import com.example.callteacherapp.base.BaseActivity;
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

/**
 * 我的培训界面
 * 
 */
public class TrainingActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = TrainingActivity.class.getSimpleName();

	private PullToRefreshListView mListView;
	private ListView refreshableView;
	private TrainClassAdapter mAdapter;
	/**
	 * Zero-based page index sent as the request parameter.
	 */
	private int currentPage = 0;
	private TextView tv_nothing, title;
	/**
	 * Total number of joined classes as reported by the server's "count" field.
	 */
	private int dataCount = 0;
	private ImageView back;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_training);
		initView();
		initData();

		mListView.setRefreshing();
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) findViewById(R.id.listview_Train);
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("我的培训");
		refreshableView = mListView.getRefreshableView();

		// Both directions start enabled; analyzeJSON switches to pull-down-only when no more data
		// remains.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));

		tv_nothing = (TextView) findViewById(R.id.tv_nothing_train);
		tv_nothing.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();

		mAdapter = new TrainClassAdapter(this, refreshableView);
		mListView.setAdapter(mAdapter);

		refreshableView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		back.setOnClickListener(this);

		requestJoinedTrainClass(currentPage);
	}

	/**
	 * 
	 * 请求获取我参与的教练班
	 * 
	 * @param page
	 */
	private void requestJoinedTrainClass(int page) {
		// With no network, the spinner is stopped and a page advanced by pull-up is rolled back so
		// the next attempt asks for the same page.
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.showToast(this, getResources().getString(R.string.network_error));
			mListView.onRefreshComplete();
			// Only pages above 0 are rolled back, so a failed refresh never leaves the index
			// negative.
			if (currentPage > 0) {
				currentPage--;
			}
		} else {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.getMyJoinSchools");
			// Needs a logged-in user, because the current user's uid is read directly.
			obj.setUid(userInfo.getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setParam(page);

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(Method.POST, obj);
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
					if (currentPage > 0) {
						currentPage--;
					}
					DebugLog.userLog("Volley", error.getMessage());
					if (error instanceof NoConnectionError) {
						UtilTool.showToast(TrainingActivity.this, "当前网络链接异常");
					}
				}
			});

		}
	}

	/**
	 * 
	 * 解析当前JSON
	 * 
	 * @param response
	 */
	private void analyzeJSON(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					dataCount = element.get("count").getAsInt();
					java.lang.reflect.Type type = new TypeToken<List<TrainClassJSONInfo>>() {
					}.getType();
					Gson gson = new Gson();
					List<TrainClassJSONInfo> trainList = gson.fromJson(element.getAsJsonArray("data"), type);
					// Page 0 means a refresh, so old rows are dropped before the new ones are
					// appended.
					if (currentPage == 0) {
						mAdapter.clearData();
					}
					// 是否存在更多数据
					if (mAdapter.getCount() + trainList.size() == dataCount) {
						// 没有可更新的数据
						if (dataCount == 0) {
							// 列表没有数据
							tv_nothing.setVisibility(View.VISIBLE);
						} else {
							tv_nothing.setVisibility(View.GONE);
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					mAdapter.addData(trainList);
				}
			} catch (Exception e) {
				// Malformed JSON or missing fields are logged, and the list and mode stay
				// unchanged.
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		Intent intent = new Intent();
		intent.setClass(this, TrainClassDetailAty.class);
		// The position counts the list's header row, so one is subtracted to index the adapter.
		intent.putExtra("scid", mAdapter.getItem(position - 1).getScid());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 0;
		requestJoinedTrainClass(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; both failure paths step it back.
		currentPage++;
		requestJoinedTrainClass(currentPage);
	}
}
