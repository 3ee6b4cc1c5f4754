/*
 * Shows one coach's reviews as a paged list that can be refreshed from the top and extended from
 * the bottom. The asid extra selects whose reviews are fetched, and each request sends it together
 * with currentPageNo. Pull-down resets that page to zero and pull-up advances it by one. A reply
 * is parsed, the adapter is cleared on page zero and then given the new page, and bottom pulling
 * is turned off once the loaded rows reach the server's count. Failed requests and rejected
 * replies step currentPageNo back, so the next pull-up asks for the same page again.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.secondVersion.EvaluateDetailAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.javabean.EvaluateDetailInfo;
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

/**
 * 用户评价详情
 */
public class NewEvaluateDetailActy extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	public static final String TAG = NewEvaluateDetailActy.class
			.getSimpleName();
	private ImageView back;
	private TextView title;

	/** 下拉刷新控件 */
	private PullToRefreshListView mListView;
	/**
	 * 数据适配器
	 */
	private EvaluateDetailAdapter mAdapter;
	/** 当前页 */
	private int currentPageNo = 0;
	/** 数据总量 */
	private int dataCount = 0;
	/** 每页数据总量 */
	private int pageSize = 0;
	/** 加载集合 */
	private List<EvaluateDetailInfo> olist;

	private int asid;

	private TextView tv_nothing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_detaillistview);
		Bundle mExtras = getIntent().getExtras();
		if (mExtras != null) {
			// Without extras, asid stays 0 and that value is still sent.
			asid = mExtras.getInt("asid");
		}
		initView();
		initData();
		// The refresh listener is registered only later, in addListener, which sends the first
		// request itself.
		mListView.setRefreshing();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("评价详情");
		mListView = (PullToRefreshListView) findViewById(R.id.listview_evaluate);
		// BOTH allows pull-down refresh and pull-up load-more; parsing narrows this once every
		// review is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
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
		tv_nothing = (TextView) findViewById(R.id.tv_nothing_evaluate);
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new EvaluateDetailAdapter(NewEvaluateDetailActy.this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		requestEvaluateInfo();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarting at page zero makes the parser clear the adapter before it shows the first
		// page.
		currentPageNo = 0;
		requestEvaluateInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request so that configRequestParams reads the next page; it is
		// rolled back on failure.
		currentPageNo++;
		requestEvaluateInfo();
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

	/**
	 * 获取用户评价详情
	 */
	private void requestEvaluateInfo() {
		BaseStringRequest<RequestEntity> mBaseRequest = new BaseStringRequest<RequestEntity>(
				Request.Method.GET, configRequestParams(asid));
		mBaseRequest.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Stops the refresh indicator before parsing, so it ends even when the reply is
				// rejected.
				mListView.onRefreshComplete();
				parserResponseInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley", error.getMessage());
				mListView.onRefreshComplete();
				// Undoes the pull-up increment so a retry fetches the same page; page zero stays
				// at zero.
				if (currentPageNo > 0) {
					currentPageNo--;
				}
				// Only a missing connection gets a toast; other errors are just logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(NewEvaluateDetailActy.this, "当前网络链接异常");
				}
			}
		});
	}

	/**
	 * 解析用户评价详情
	 * 
	 * @param response
	 */
	private void parserResponseInfo(String response) {
		// An empty reply leaves the page number and the list untouched, including any pull-up
		// increment.
		if (null == response || response.equals(""))
			return;
		JsonParser jsonParser = new JsonParser();
		try {
			JsonObject jsonObj = (JsonObject) jsonParser.parse(response);
			int ret = jsonObj.get("ret").getAsInt();
			if (ret == 0) {
				dataCount = jsonObj.get("count").getAsInt();
				pageSize = jsonObj.get("pagesize").getAsInt();
				Type listType = new TypeToken<List<EvaluateDetailInfo>>() {
				}.getType();
				Gson gson = new Gson();
				JsonArray array = jsonObj.getAsJsonArray("reviews");
				olist = gson.fromJson(array, listType);

				if (currentPageNo == 0) {
					// 当前页为0
					mAdapter.clearData();
				}

				// The adapter still holds only earlier pages here, so this adds the incoming page.
				// For example, count 25 with 20 loaded and 5 arriving gives 25, which leaves only
				// pull-down.
				if (((mAdapter.getCount()) + olist.size()) == dataCount) {
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				// The empty label follows the size of the page just received, not the whole list.
				if (olist.size() == 0) {
					tv_nothing.setVisibility(View.VISIBLE);
				} else {
					tv_nothing.setVisibility(View.GONE);
				}
				mAdapter.setData(olist);
			} else if (currentPageNo > 0) {
				currentPageNo--;
			}
		} catch (Exception e) {
			if (currentPageNo > 0) {
				currentPageNo--;
			}
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}
	}

	/**
	 * 配置评价详情请求的参数
	 */
	private RequestEntity configRequestParams(int asman) {
		RequestEntity obj = new RequestEntity();
		obj.setSession_key("");
		obj.setUid("");
		obj.setMethod("GameCoacher.getCaocherReviews");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("asid", asman);
		// The page is read from the field when the request is built, so callers must set
		// currentPageNo first.
		params.put("page", currentPageNo);
		obj.setParam(params);
		return obj;
	}
}
