/*
 * Shows the signed-in user's joined competitions as a paged pull-to-refresh list, with an
 * empty-state tip when there are none. initData sends the first request for page 0. Pulling down
 * resets currentPageNo to 0 and pulling up advances it, and JoinGameInfoResponse posts that page
 * number. A successful reply goes to parserResponseInfo, which clears the adapter on page 0, hands
 * over the new rows and turns off pull-up once every record is shown. A network or parse failure
 * moves currentPageNo back one, so the next pull-up asks for the same page again.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.GameHotSpotAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.GameInfo;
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
 * 我的赛事
 * */
public class MyJoiningGameActy extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Used both as the Volley request tag and as the log tag.
	 */
	private static final String TAG = MyJoiningGameActy.class.getSimpleName();

	private PullToRefreshListView mListView = null;
	private GameHotSpotAdapter mAdapter = null;
	private ImageView back = null;
	private TextView title = null;

	/** 当前页数 */
	private int currentPageNo = 0;
	/** 总记录数 */
	private int dataCount = 0;
	/** 每页数量 */
	private int pageSize = 0;

	// tip view
	private LinearLayout ll_basetip_allcotent;
	/**
	 * Empty-state tip views, bound in initTipView and shown or hidden through showBaseTip and
	 * hideTipView.
	 */
	private ImageView iv_basetip;
	private TextView tv_basetip;
	private TextView tv_basebtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mygamelist);
		// Views must be bound before initData, which uses mListView, and before addListener, which
		// uses back; the parser later relies on the tip views.
		initView();
		initTipView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (PullToRefreshListView) findViewById(R.id.listview_game);
		// BOTH allows pull-up paging at the start; parserResponseInfo drops it to PULL_FROM_START
		// when the last record has arrived.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy sets the header labels; the (false, true) proxy below sets the
		// footer labels.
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

		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("我的赛事");
	}

	private void initTipView() {
		ll_basetip_allcotent = (LinearLayout) findViewById(R.id.ll_basetip_allcotent);
		iv_basetip = (ImageView) findViewById(R.id.iv_basetip);
		tv_basetip = (TextView) findViewById(R.id.tv_basetip);
		tv_basebtn = (TextView) findViewById(R.id.tv_basebtn);
		tv_basebtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new GameHotSpotAdapter(this);
		mListView.setAdapter(mAdapter);
		
		// Shows the header spinner, then sends the page-0 request directly; onRefreshComplete in
		// either listener stops the spinner.
		mListView.setRefreshing();
		JoinGameInfoResponse();
	}

	@Override
	protected void addListener() {
		super.addListener();
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		back.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(this, MatchDetailAty.class);
		// The adapter index is one less than the list position, so tapping position 1 opens
		// adapter item 0.
		intent.putExtra("gameinfo", mAdapter.getItem(position - 1));
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page 0 makes parserResponseInfo clear the old rows before adding the reply.
		currentPageNo = 0;
		JoinGameInfoResponse();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advanced before the request; both failure paths step it back so a failed page is not
		// skipped.
		currentPageNo++;
		JoinGameInfoResponse();
	}

	/**
	 * 我参与的赛事列表
	 * */
	private void JoinGameInfoResponse() {
		// The body carries the method name, session key and uid with an empty param; the action
		// and page number go in the extra params.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.Competition");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setParam("");

		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "mylist");
		expandParams.put("pageno", currentPageNo + "");

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity, expandParams);
		// Caching is off so every pull fetches fresh data.
		request.setShouldCache(false);

		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mListView.onRefreshComplete();
				parserResponseInfo(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				// Undoes the pull-up increment; the guard keeps the page at 0 or above.
				if (currentPageNo > 0) {
					currentPageNo--;
				}
				if (error.getMessage() != null) {
					DebugLog.userLog("Volley", error.getMessage());
				}
				/** 处理网络错误 */
				NetWorkErrorHelper.matchNetworkError(error,
						MyJoiningGameActy.this, TAG);
			}
		});

	}

	/**
	 * 解析数据
	 * */
	@SuppressWarnings({ "unchecked", "deprecation" })
	private void parserResponseInfo(String response) {
		// Stays false unless the whole success branch finishes, so a bad ret, a missing field or
		// an exception all lead to the page rollback below.
		boolean loaded = false;
		try {
			// Null or empty bodies are ignored. Any parse failure or missing field lands in the
			// catch and is logged; an unloaded later page is not counted.
			if (response != null && !response.equals("")) {
				// 解析数据
				JsonParser parser = new JsonParser();
				JsonObject element = (JsonObject) parser.parse(response);
				// Only ret 0 updates the list; any other value leaves the adapter untouched.
				int resultCode = element.get("ret").getAsInt();
				if (resultCode == 0) {
					dataCount = element.get("count").getAsInt();
					pageSize = element.get("pagesize").getAsInt();
					Type type = new TypeToken<List<GameInfo>>() {
					}.getType();
					Gson g = new Gson();

					JsonArray data = element.getAsJsonArray("data");

					List<GameInfo> datalist = (List<GameInfo>) g.fromJson(data,
							type);
					if (currentPageNo == 0) {
						mAdapter.clearData();
					}

					// The adapter count is read before setData, so it excludes this page. With
					// count 25, 20 shown and 5 new, 25 equals 25 and pull-up is turned off. With
					// 10 shown and 10 new, 20 is not 25 and BOTH stays. An empty reply with count
					// 0 gives 0 equals 0 and shows the empty tip.
					if (mAdapter.getCount() + datalist.size() == dataCount) {
						if (dataCount == 0) {
							showBaseTip(null, "您还没有参加任何赛事哦~");
						} else {
							hideTipView();
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					mAdapter.setData(datalist);
					loaded = true;
				}
			}
		} catch (Exception e) {
			DebugLog.userLog(TAG, e.getMessage());
		}
		// Same rollback as the error listener, here for replies that arrived but were not loaded.
		if (!loaded && currentPageNo > 0) {
			currentPageNo--;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back image is matched; a click on tv_basebtn reaches default and does nothing.
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}
	
	/** 设置是否显示大图提示工具栏 */
	public void showBaseTip(String btn_str, String tipMsg) {
		if (ll_basetip_allcotent.getVisibility() == View.GONE) {
			ll_basetip_allcotent.setVisibility(View.VISIBLE);
		}

		ll_basetip_allcotent.setVisibility(View.VISIBLE);

		// A null btn_str hides the button, and a null tipMsg hides the message text; the container
		// itself is always made visible.
		if (btn_str != null) {
			tv_basebtn.setVisibility(View.VISIBLE);
			tv_basebtn.setText(btn_str);
		} else {
			tv_basebtn.setVisibility(View.GONE);
		}
		if (tipMsg != null) {
			tv_basetip.setText(tipMsg);
			tv_basetip.setVisibility(View.VISIBLE);
		} else {
			tv_basetip.setVisibility(View.GONE);
		}
	}

	/** 设置是否显示大图提示工具栏 */
	public void showBaseTip(String btn_str, String tipMsg, int imageId) {
		if (ll_basetip_allcotent.getVisibility() == View.GONE) {
			ll_basetip_allcotent.setVisibility(View.VISIBLE);
		}
		if (btn_str != null) {
			tv_basebtn.setVisibility(View.VISIBLE);
			tv_basebtn.setText(btn_str);
		} else {
			tv_basebtn.setVisibility(View.GONE);
		}
		if (tipMsg != null) {
			tv_basetip.setText(tipMsg);
			tv_basetip.setVisibility(View.VISIBLE);
		} else {
			tv_basetip.setVisibility(View.GONE);
		}
		// The image is set on every call, so imageId must be a valid drawable resource.
		iv_basetip.setImageResource(imageId);
	}

	/** 隐藏大图提示工具 */
	public void hideTipView() {
		// Only hides the container when it is currently visible; otherwise it does nothing.
		if (ll_basetip_allcotent.getVisibility() == View.VISIBLE) {
			ll_basetip_allcotent.setVisibility(View.GONE);
		}
	}
}
