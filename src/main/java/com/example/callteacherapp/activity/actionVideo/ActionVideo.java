/*
 * Shows a paged, pull-to-refresh list of videos for the sport type passed in the launching intent,
 * and opens a detail screen when a row is tapped. onCreate reads the sport type, then builds the
 * views, attaches listeners and loads the first page. Pulling down resets the page number to 0 and
 * pulling up increments it. Either way requestNetworkData sends a GET built by
 * configRequestParams, and parserData merges the reply into the list the adapter shows. Loading
 * more at the bottom is switched off once the number of shown videos equals the count the server
 * reports.
 */
package com.example.callteacherapp.activity.actionVideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.javabean.ActionVideoJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionVideo extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	/**
	 * Also passed to sendRequest as the request tag.
	 */
	private final static String TAG = ActionVideo.class.getSimpleName();
	private PullToRefreshListView mListView;
	private SportType currentSportType;
	private LoseNet_ShowViewTool mLoseNet_ShowViewTool;
	private LinearLayout linearLayout;
	/**
	 * Owned by this activity and handed to the adapter; a page-0 reply clears it, and later pages
	 * are appended to it.
	 */
	private List<ActionVideoJsonInfo> ActionVideoList = null;
	private int pageSize = 0; // 每页条数
	private int ActionVideoCount = 0; // 指定条件的视频总计条数
	/**
	 * Sent as "pageno"; 0 means the first page and makes parserData replace the list rather than
	 * append to it.
	 */
	private int currentPageNo = 0; // 当前的页码
	private TextView title;
	private ActionVideoListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_video);
		// Extras may be absent, which leaves currentSportType null and the title text unset.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			currentSportType = (SportType) bundle
					.getSerializable("sportTypeActionVideo");
		}
		mLoseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		// Order matters: initView must find mListView and linearLayout before addListener and
		// initData use them.
		initView();
		addListener();
		initData();

	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		if (currentSportType != null) {
			title.setText(currentSportType.getName());
		}
		mListView = (PullToRefreshListView) findViewById(R.id.listview_action_video);
		// 设置模式是下拉刷新和底部刷新两者都有
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置头部的标签
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true,
				false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));
		// 设置底部的标签
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));
		// Passed with mListView to the net-state tool in every check, failure and reset call.
		linearLayout = (LinearLayout) findViewById(R.id.ll_actionvideo_all);
		super.initView();
	}

	@Override
	protected void initData() {
		// parserData later clears and appends to this same instance, so the adapter and the field
		// keep sharing one list.
		ActionVideoList = new ArrayList<ActionVideoJsonInfo>();
		mAdapter = new ActionVideoListAdapter(ActionVideo.this);
		mAdapter.setmList(ActionVideoList);
		mListView.setAdapter(mAdapter);
		// First load uses page 0.
		requestNetworkData();
		super.initData();
	}

	@Override
	protected void addListener() {
		findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Shows the header's refreshing indicator at start; onRefreshComplete in either response
		// callback clears it.
		mListView.setRefreshing();
		// Retry sends the request again with the current page number unchanged.
		mLoseNet_ShowViewTool
				.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
					@Override
					public void onLoadAgainClick() {
						requestNetworkData();
					}
				});
		super.addListener();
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
	 * 发送请求
	 */
	private void requestNetworkData() {
		// When CheckNetState returns false, no request is sent.
		boolean netState = mLoseNet_ShowViewTool.CheckNetState(mListView,
				linearLayout);
		if (netState) {
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Method.GET, configRequestParams());
			// Lets Volley cache the response for this request.
			request.setShouldCache(true);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Ends the refresh indicator before parsing, so it is cleared even if the
					// reply cannot be parsed.
					mListView.onRefreshComplete();
					mLoseNet_ShowViewTool.closeDilog();
					// If an earlier failure hid the list, it is shown again before being filled.
					if (mListView.getVisibility() == View.GONE) {
						mLoseNet_ShowViewTool.resetView(mListView,
								linearLayout);
					}
					parserData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On error only the indicator is cleared and dataLoadFail is called; the rows
					// already shown are kept.
					mListView.onRefreshComplete();
					DebugLog.userLog("Volley", error.getMessage());
					mLoseNet_ShowViewTool.dataLoadFail(mListView, linearLayout);
				}
			});
		}
	}

	/**
	 * 解析数据
	 */
	private void parserData(String response) {
		JsonParser parser = new JsonParser();
		// A null or empty reply is ignored, leaving the list and pull mode as they were.
		if (response != null && !response.equals("")) {
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				if (element != null) {
					// Only ret 0 is handled; any other value changes nothing. A reply that is not
					// a JSON object, or lacks a key read here, throws and is logged by the catch
					// below.
					int result = element.get("ret").getAsInt();
					if (result == 0) {
						pageSize = element.get("pagesize").getAsInt();
						ActionVideoCount = element.get("count").getAsInt();
						Gson gson = new Gson();
						Type ActionVideoListType = new TypeToken<List<ActionVideoJsonInfo>>() {
						}.getType();
						JsonArray ActionVideoArray = element
								.getAsJsonArray("videos");
						// This local list shadows the field; "this.ActionVideoList" below is the
						// shared field.
						List<ActionVideoJsonInfo> ActionVideoList = gson
								.fromJson(ActionVideoArray, ActionVideoListType);
						// Page 0, from the first load or a pull-down, replaces the old items.
						if (currentPageNo == 0) {
							this.ActionVideoList.clear();
						}
						// Uses the count of videos kept from earlier pages, none after a refresh.
						// For example, with count 25, 20 shown and 5 received, 20 + 5 = 25, so
						// this is the last page.
						if (this.ActionVideoList.size() + ActionVideoList.size() == ActionVideoCount) {
							// A count of 0 with nothing received means no matching data, a
							// different message from reaching the last page.
							if (ActionVideoCount != 0) {
								UtilTool.showToast(this, "当前已经是最后一页了");
							} else {
								UtilTool.showToast(this, "当前没有符合条件的数据");
							}
							// Only pull-down remains, so no further page can be requested from the
							// footer.
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							// Footer stays enabled so the next page can be loaded.
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}

						this.ActionVideoList.addAll(ActionVideoList);
						mAdapter.setmList(this.ActionVideoList);
					}
				}
			} catch (Exception e) {
				// Any parse error is only logged; the list keeps its earlier rows.
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}
		}

	}

	/**
	 * 请求参数配置,封装解析
	 */
	private RequestEntity configRequestParams() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameZone.getVideos");
		entity.setSession_key("");
		entity.setUid("");
		Map<String, Object> params = new HashMap<String, Object>();
		// Dereferences currentSportType, so this path relies on the intent having carried a sport
		// type.
		params.put("sporttype", currentSportType.getType()); // 运动类型
		params.put("pageno", currentPageNo);
		entity.setParam(params);
		return entity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setClass(ActionVideo.this, ActionVideoDetailAct.class);
		// 减去下拉刷新头部占用的位置
		intent.putExtra("ActionVideoInfo", mAdapter.getItem(arg2-1));
		startActivity(intent);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down restarts at page 0, which makes parserData replace the list.
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up asks for the next page, which parserData appends.
		currentPageNo++;
		requestNetworkData();
	}

	/**
	 * Binds each ActionVideoJsonInfo title into an item_action_video row.
	 */
	class ActionVideoListAdapter extends
			ListItemAdapter<ActionVideoJsonInfo> {

		public ActionVideoListAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and creates a holder only when no recycled row is given; a reused row gets
			// its holder back from the tag.
			if (null == convertView) {
				convertView = View.inflate(mcontext,
						R.layout.item_action_video, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ActionVideoJsonInfo actionVideoJsonInfo = (ActionVideoJsonInfo) getItem(position);
			viewHolder.tv_ActionVideoTitle.setText(actionVideoJsonInfo
					.getTitle());

			return convertView;
		}

		class ViewHolder {

			TextView tv_ActionVideoTitle;
			ImageView iv_ActionVideoTag;

			public ViewHolder(View v) {
				// Looks the child views up once per inflated row, so getView does no searching
				// when a row is reused.
				tv_ActionVideoTitle = (TextView) v
						.findViewById(R.id.tv_action_videoTitle);
				iv_ActionVideoTag = (ImageView) v
						.findViewById(R.id.image_action_videoimage);
			}

		}
	}

}
