/*
 * Shows a paged list of reviews for the item named by the "asid" extra, loaded by POST requests
 * into a pull-to-refresh list that can be pulled at both ends. Pulling down resets the page number
 * to 0 and pulling up advances it. requestEvaluateInfo builds its parameters from that number, so
 * it must change before each request is sent. Responses go to parserResponseInfo, which clears the
 * adapter on page 0, passes the new reviews on and disables pulling up once every review is shown.
 * Each failure steps the page number back through stepBackPage, so the next pull-up asks for the
 * same page again.
 */
package com.example.callteacherapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.EvaluateAdapter;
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

public class EvaluateDetail extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView tv_nothing;
	private ImageView back;
	private TextView title;
	/**
	 * Sent as the "asid" request parameter; stays 0 when the intent carries no extras.
	 */
	private int asid;
	private PullToRefreshListView mListView;
	/**
	 * Zero-based page sent as "page"; the pull handlers change it before each request and
	 * stepBackPage undoes an increment that did not load.
	 */
	private int currentPageNo = 0;
	private EvaluateAdapter mAdapter;
	/**
	 * Total review count reported by the server, compared with the adapter size to decide whether
	 * more pages remain.
	 */
	private int dataCount = 0;
	private int pageSize = 0;
	private List<EvaluateDetailInfo> olist;
	public final static String TAG = EvaluateDetail.class.getSimpleName();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_evaluate_detaillistview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			asid = bundle.getInt("asid");
		}
		initView();
		initData();
		mListView.setRefreshing();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		back = (ImageView) this.findViewById(R.id.back_title_header_back_img);
		title = (TextView) this.findViewById(R.id.back_title_header_title_text);
		title.setText("评价详情");
		mListView = (PullToRefreshListView) this
				.findViewById(R.id.listview_evaluate);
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
		tv_nothing=(TextView) this.findViewById(R.id.tv_nothing_evaluate);
		tv_nothing.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new EvaluateAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		// The first load is issued here, after the refresh listener is attached, with
		// currentPageNo still 0.
		requestEvaluateInfo();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPageNo = 0;
		requestEvaluateInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request so configRequestParams reads the new page; a failed load
		// rolls it back.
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

	private void requestEvaluateInfo() {
		BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(
				Method.POST, configRequestParams(asid));
		Request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Ends the refresh indicator before parsing, so it stops on every response,
				// including ones the parser rejects.
				mListView.onRefreshComplete();
				parserResponseInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley", error.getMessage());
				mListView.onRefreshComplete();
				// A failed request leaves the list as it was, so the page number is rolled back to
				// retry the same page.
				stepBackPage();
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(EvaluateDetail.this,
							"当前网络链接异常");
				}
			}
		});
	}

	private void parserResponseInfo(String response) {
		// An empty body counts as a failed page.
		if (response == null || response.equals("")) {
			stepBackPage();
			return;
		}
		JsonParser parser = new JsonParser();
		try {
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			// Only ret 0 is taken as success; any other code steps the page back.
			if (resultCode == 0) {
				dataCount = element.get("count").getAsInt();
				pageSize = element.get("pagesize").getAsInt();
				Type type = new TypeToken<List<EvaluateDetailInfo>>() {
				}.getType();
				Gson g = new Gson();
				JsonArray data = element.getAsJsonArray("reviews");
				olist = g.fromJson(data, type);
				// Page 0 means a fresh load, so earlier rows are dropped before the new ones are
				// added.
				if (currentPageNo == 0) {
					mAdapter.clearData();
				}
				// 如果当前页list已经全部加载完成，就需要锁死了，不允许上拉
				if (mAdapter.getCount() + olist.size() == dataCount) {
					// Example: count 25, 20 rows already shown and 5 new ones give 20 + 5 = 25, so
					// only pull-down stays enabled; the test is exact equality and runs before
					// setData.
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				//显示无数据 
				if (olist.size() == 0){
					// 0 and 8 are View.VISIBLE and View.GONE; visibility follows only the size of
					// the page just fetched.
					tv_nothing.setVisibility(0);
				}else{
					tv_nothing.setVisibility(8);
				}
				mAdapter.setData(olist);
			} else {
				stepBackPage();
			}
		} catch (Exception e) {
			// A missing key, a body that is not an object or a bad array all end here. The list,
			// mode and counts then stay as they were, and the page number is stepped back.
			DebugLog.userLog("volley_parser_exception", e.getMessage());
			stepBackPage();
		}
	}

	private void stepBackPage() {
		// Never goes below 0, so a failed first page leaves the number at 0.
		if (currentPageNo > 0) {
			currentPageNo--;
		}
	}

	private RequestEntity configRequestParams(int id) {
		RequestEntity obj = new RequestEntity();
		// Session key and uid are sent as empty strings; only the asid and page parameters vary
		// between requests.
		obj.setSession_key("");
		obj.setUid("");
		obj.setMethod("GameCoacher.getCaocherReviews");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("asid", id);
		// Read at call time, so it carries whatever the pull handlers last set.
		params.put("page", currentPageNo);
		obj.setParam(params);
		return obj;
	}
}
