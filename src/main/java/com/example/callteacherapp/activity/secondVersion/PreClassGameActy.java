/*
 * Lists pre-class game videos from one unpaged request and opens a detail screen for a tapped
 * item. The list is fetched at startup and again on pull-down. Once a reply with a ret field
 * parses, pulling is disabled. On ret zero the adapter is cleared and refilled; a non-zero ret
 * shows an empty label over the old rows. Tapping an item passes its entry to
 * PreClassGameDetaillAty under the key that screen reads. The search icon opens SearchActivity
 * with a fixed type.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.secondVersion.PreClassGameAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.PreClassGameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.search.SearchActivity;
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

/**
 * 课前游戏
 */
public class PreClassGameActy extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String TAG = PreClassGameActy.class.getSimpleName();
	private PullToRefreshListView mListView;
	private PreClassGameAdapter mAdapter;

	private ImageView back;
	private TextView title;
	private ImageView search;
	
	private TextView tv_nothing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pre_class_game);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) findViewById(R.id.listview_pre_class_game);
		// Only pull-down is enabled, because the whole list arrives in one request with no pages.
		mListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		startLabels.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		startLabels.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));

		ILoadingLayout endLabels = mListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
		endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));
		back = (ImageView) findViewById(R.id.image_back_preclassgame);
		title = (TextView) findViewById(R.id.tv_title_preclassgame);
		search = (ImageView) findViewById(R.id.image_search_preclassgame);
		title.setText("课前游戏");
		tv_nothing = (TextView) findViewById(R.id.tv_nothing_pre_game);
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new PreClassGameAdapter(this);
		mListView.setAdapter(mAdapter);
		// The first request goes out before the refresh listener exists; the listener serves only
		// later pull-downs.
		requestKnowledgePreapreClassInfo();
	}

	@Override
	protected void addListener() {
		super.addListener();
		mListView.setOnRefreshListener(this);
		// Shows the refresh indicator for the request already sent from initData; the response
		// handlers end it.
		mListView.setRefreshing(true);
		mListView.setOnItemClickListener(this);
		back.setOnClickListener(this);
		search.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Re-sends the same full-list request; the parser replaces the rows rather than appending.
		requestKnowledgePreapreClassInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View clickView,
			int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, PreClassGameDetaillAty.class);
		// The position is shifted down by one to index the adapter, so list position 1 opens item
		// 0. The extra key must match the one PreClassGameDetaillAty reads.
		intent.putExtra("KnowledgePreapreClassInfo", mAdapter.getItem(position - 1));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back_preclassgame:
			finish();
			break;
		case R.id.image_search_preclassgame:
			Intent intent = new Intent(this, SearchActivity.class);
			// The type value is passed through as is, for SearchActivity to interpret.
			intent.putExtra("SearChType", 4);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 拉取课前游戏的攻略
	 */
	private void requestKnowledgePreapreClassInfo() {
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameCoacher.Video");
		// Session key and uid come from UserManager, so a user with stored info is expected at
		// this point.
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());
		obj.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// v_type goes inside the method params, while act travels in the separate map given to
		// BaseStringRequest.
		params.put("v_type", 1);
		obj.setParam(params);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("act", "get_videolist");
		BaseStringRequest<RequestEntity> baseRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, obj, hashMap);
		// 设置强制不缓存
		baseRequest.setShouldCache(false);
		baseRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mListView.onRefreshComplete();
				parserKnowLedgePrepareClassInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Ends the indicator before handing error display to NetWorkErrorHelper.
				mListView.onRefreshComplete();
				NetWorkErrorHelper.matchNetworkError(error,
						PreClassGameActy.this, TAG);
			}
		});
	}

	/**
	 * 解析并 展示课前准备的数据
	 * 
	 * @param response
	 */
	private void parserKnowLedgePrepareClassInfo(String response) {
		// A blank reply or a literal null, in any letter case, is ignored and leaves the list and
		// the mode as they were.
		if (response == null || TextUtils.isEmpty(response)
				|| "null".equals(response.toLowerCase())) {
			return;
		} else {
			JsonParser jsonParser = new JsonParser();
			try {
				JsonObject jsonObj = (JsonObject) jsonParser.parse(response);
				int ret = jsonObj.get("ret").getAsInt();
				if (jsonObj != null) {
					// From here on, pull-down no longer works on this screen, whatever ret says.
					mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				}
				if (ret == 0) {
					// Hidden even when the data array turns out to be empty.
					tv_nothing.setVisibility(View.GONE);
					JsonArray array = jsonObj.get("data").getAsJsonArray();
					Type listType = new TypeToken<List<PreClassGameInfo>>() {
					}.getType();
					Gson gson = new Gson();
					List<PreClassGameInfo> list = gson.fromJson(array, listType);
					// Cleared first so a refresh replaces the old rows; a null or empty list
					// leaves the adapter empty.
					mAdapter.clearData();
					if (list != null && list.isEmpty() == false) {
						mAdapter.addData(list);
					}
					// Notified after every successful reply, so the cleared state shows even when
					// nothing was added.
					mAdapter.notifyDataSetChanged();
				}else {
					tv_nothing.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A missing ret or data field, or a reply that is not an object, shows the parser
				// message in a toast.
				UtilTool.getInstance().showToast(this, "数据解析异常"+e.getMessage(), 0);
			}
		}
	}
}
