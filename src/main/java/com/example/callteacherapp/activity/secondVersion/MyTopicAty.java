/*
 * Lists the signed-in user's forum topics in a ListView with pull-to-refresh. Each refresh sends
 * an uncached request, and parserMyTopicInfo replaces the adapter contents with the result.
 * Tapping a row opens TopicDetailAty with that topic and its list position. onActivityResult
 * writes a topic returned with request code 101 back into the adapter at the returned position.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.example.callteacherapp.adapter.secondVersion.MyTopicAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TopicInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.UtilTool;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class MyTopicAty extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	public final static String TAG = MyTopicAty.class.getSimpleName();
	private ListView mListView;
	private MyTopicAdapter mAdapter;
	private ImageView backImg;
	private TextView title, tv_nothing;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_topic);
		initView();
		initData();
		addListener();

	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_my_topic_swipeRefreshListView);
		mListView = (ListView) findViewById(R.id.activity_my_topic_listview);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing_mytopic);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("我的话题");
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_green_light);
		mAdapter = new MyTopicAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Posting the call runs the first load after the layout is attached, along the same path
		// as a manual pull, so the spinner shows.
		swipeRefreshLayout.post(new Runnable() {

			@Override

			public void run() {

				onRefresh();

			}
		});
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// The spinner is set here as well, because this method is also called directly and not
		// only by a pull gesture.
		swipeRefreshLayout.setRefreshing(true);
		requestMyTopicInfo();
	}

	/**
	 * 获取我的话题
	 */
	private void requestMyTopicInfo() {

		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.bbs");
		entity.setUid(""
				+ UserManager.getIntance().getUserInfo().getUid());
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setParam(0);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "get_my_bbs_list");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.GET, entity, expandParams);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both callbacks stop the spinner before handling the result, so it does not keep
				// spinning after a failure.
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				parserMyTopicInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				NetWorkErrorHelper.matchNetworkError(error, MyTopicAty.this, TAG);

			}
		});

	}

	/**
	 * 解析话题列表
	 */
	private void parserMyTopicInfo(String response) {
		// ret 0 replaces the list, and ret 1 shows the empty text but leaves the old rows in
		// place; other codes change nothing. A missing "data" array throws and is reported by the
		// toast below.
		if (response != null && !TextUtils.isEmpty(response)
				&& !"null".equals(response.toLowerCase())) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				if (element != null) {
					int resultCode = element.get("ret").getAsInt();
					if (resultCode == 0) {// 获取成功
						tv_nothing.setVisibility(View.GONE);
						JsonArray data = element.get("data").getAsJsonArray();
						Type type = new TypeToken<List<TopicInfo>>() {
						}.getType();
						List<TopicInfo> list = new Gson().fromJson(data, type);
						// The adapter is cleared before adding, so a refresh replaces the rows
						// instead of appending to them; a null list leaves the adapter empty.
						mAdapter.clearData();
						if (list != null) {
							mAdapter.addData(list);
						}
						mAdapter.notifyDataSetChanged();
					} else if (resultCode == 1) {
						tv_nothing.setVisibility(View.VISIBLE);
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				UtilTool.getInstance().showToast(this,
						"数据解析异常" + e.getMessage(), 0);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, TopicDetailAty.class);
		TopicInfo info = mAdapter.getItem(position);
		// The current user's info is attached as the topic's user before the topic is passed on,
		// and the position extra lets a returned result name the row to update.
		info.setUser(UserManager.getIntance().getUserInfo());
		intent.putExtra("TopicInfo", info);
		intent.putExtra("position", position);
		startActivity(intent);
	}
	
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result needs code 101, RESULT_OK and extras. A missing position arrives as -1 and is
		// passed to setData unchanged.
		if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				int position = bundle.getInt("position", -1);
				TopicInfo info = (TopicInfo) bundle
						.getSerializable("data");
				mAdapter.setData(position, info);
			}
		}
	}
}
