/*
 * Lists the pre-sport knowledge entries for one sport type, loads them page by page with a GET
 * request, and opens a detail screen when an entry is tapped. The sport type comes from the
 * launching intent. Pulling down sets currentPageNo to 0 and pulling up increments it.
 * configRequestParams sends that page number, and parserData then either replaces or extends
 * BeforeSportList and gives the adapter a copy of it. Once the loaded count equals the server's
 * count, the list only allows pull-down. LoseNet_ShowViewTool shows the offline and failure views,
 * and its retry calls requestNetworkData again.
 */
package com.example.callteacherapp.activity.beforeSport;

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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.javabean.BeforeSportJsonInfo;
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

public class BeforeSport extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private static final String TAG = BeforeSport.class.getSimpleName();
	// 传递过来的运动类型
	private SportType currentSportType;
	// 运动前知识专用数据集合
	private List<BeforeSportJsonInfo> BeforeSportList = null;
	// 缺省图显示
	private LoseNet_ShowViewTool mLoseNet_ShowViewTool;
	// 每页的数量
	private int pageSize = 0;
	// 运动前知识总体数目
	private int BeforeSportCount = 0;
	// 当前页面位置
	private int currentPageNo = 0;
	// UI显示
	private PullToRefreshListView mListView;
	/**
	 * At first this adapter shares BeforeSportList, but after each successful parse it holds a
	 * separate copy, so changes to the field show only after setmList is called again.
	 */
	private BeforeSportListAdapter listAdapter;
	private TextView title;
	private LinearLayout linearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.before_sport);
		Bundle bundle = getIntent().getExtras();
		// The intent may carry no extras. In that case currentSportType stays null and the title
		// keeps its value from the layout.
		if (null != bundle) {
			currentSportType = (SportType) bundle.getSerializable("sportType");
		}
		mLoseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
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
		mListView = (PullToRefreshListView) findViewById(R.id.listview_beforeSport);
		// BOTH turns on pull-down refresh and pull-up paging. parserData narrows this to
		// PULL_FROM_START once every item has been loaded and widens it back to BOTH otherwise.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The arguments (true, false) pick the header only and (false, true) at the footer call
		// pick the footer only, so the two sets of labels do not overwrite each other.
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(
				true, false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));// 刷新时
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));// 下来达到一定距离时，显示的提示
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));// 刚上拉时，显示的提示
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));// 刷新时
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));// 上拉达到一定距离时，显示的提示
		linearLayout = (LinearLayout) findViewById(R.id.ll_beforesport_all);
		super.initView();
	}

	@Override
	protected void initData() {
		// An empty list and its adapter are set up before the first request, so the list view has
		// an adapter while the response is still pending.
		BeforeSportList = new ArrayList<BeforeSportJsonInfo>();
		listAdapter = new BeforeSportListAdapter(this);
		listAdapter.setmList(BeforeSportList);
		mListView.setAdapter(listAdapter);
		requestNetworkData();
		super.initData();
	}

	@Override
	protected void addListener() {
		findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// This shows the refreshing indicator, which is hidden again by onRefreshComplete in both
		// request callbacks.
		mListView.setRefreshing();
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

	private void requestNetworkData() {
		// When this check returns false, no request is sent.
		boolean netState = mLoseNet_ShowViewTool.CheckNetState(mListView,
				linearLayout);
		if (netState) {
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
					Request.Method.GET, configRequestParams());
			// This lets Volley keep the response in its cache.
			request.setShouldCache(true);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Both the success and error paths end the refresh state, so the header or
					// footer does not keep spinning.
					mListView.onRefreshComplete();
					mLoseNet_ShowViewTool.closeDilog();
					// An earlier failure may have hidden the list. resetView restores it before
					// the new data is parsed.
					if (mListView.getVisibility() == View.GONE) {
						mLoseNet_ShowViewTool.resetView(mListView, linearLayout);
					}
					parserData(response);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					DebugLog.userLog("Volley", error.getMessage());
					mLoseNet_ShowViewTool.dataLoadFail(mListView,
							linearLayout);
				}
			});
		}
	}

	private void parserData(String response) {
		JsonParser parser = new JsonParser();
		// A null or empty body returns before parsing and leaves the list as it was.
		if (response == null || response.equals(""))
			return;
		try {
			JsonObject element = (JsonObject) parser.parse(response);
			if (element != null) {
				// Only ret 0 is handled. Any other value leaves the list and the pull mode
				// unchanged, and a missing key throws into the catch below.
				int result = element.get("ret").getAsInt();
				if (result == 0) {
					pageSize = element.get("pagesize").getAsInt();
					BeforeSportCount = element.get("count").getAsInt();
					Gson gson = new Gson();
					Type BeforeSportListType = new TypeToken<List<BeforeSportJsonInfo>>() {
					}.getType();
					JsonArray BeforeSportArray = element
							.getAsJsonArray("knowledges");
					List<BeforeSportJsonInfo> BeforeSportList = gson.fromJson(
							BeforeSportArray, BeforeSportListType);

					// Page 0 means a fresh pull-down, so the old items are dropped; later pages
					// are appended.
					if (currentPageNo == 0) {
						this.BeforeSportList.clear();
					}
					this.BeforeSportList.addAll(BeforeSportList);
					// Example: with count 25 and pages of 10, the size reaches 25 after pages 0, 1
					// and 2, so the last-page toast shows and pull-up is turned off. With count 0
					// and an empty page the size is 0, which also matches, so the no-data toast
					// shows instead.
					if (this.BeforeSportList.size() == BeforeSportCount) {
						if (BeforeSportCount != 0) {
							UtilTool.getInstance()
									.showToast(this, "当前已经是最后一页了");
						} else {
							UtilTool.getInstance().showToast(this,
									"当前没有符合条件的数据");
						}
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}

					// The adapter shows every item loaded so far.
					listAdapter.setmList(new ArrayList<BeforeSportJsonInfo>(this.BeforeSportList));
				}
			}
		} catch (Exception e) {
			// Bad JSON, a root that is not an object, or a missing field is only logged, and the
			// list stays as it was.
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}
	}

	private RequestEntity configRequestParams() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameZone.getKnowledges");
		entity.setSession_key("");
		entity.setUid("");
		Map<String, Object> params = new HashMap<String, Object>();
		// The request sends the selected type's code and the current page number. Both are read
		// when the request is built, so changing the page first in the refresh callbacks picks the
		// page that gets fetched.
		params.put("sporttype", currentSportType.getType());
		params.put("pageno", currentPageNo);
		entity.setParam(params);
		return entity;
	}

	class BeforeSportListAdapter extends ListItemAdapter<BeforeSportJsonInfo> {

		public BeforeSportListAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated only when no recycled view is passed in, and its looked-up
			// children are kept in the tag so they are not searched for again.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(mcontext, R.layout.item_before_sport,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			BeforeSportJsonInfo beforeSportJsonInfo = getItem(position);
			// Only the title text is set for each row.
			viewHolder.tv_BeforeSportTitle.setText(beforeSportJsonInfo
					.getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView tv_BeforeSportTitle;
			ImageView iv_BeforeSportTag;

			public ViewHolder(View v) {
				this.tv_BeforeSportTitle = (TextView) v
						.findViewById(R.id.tv_beforesportTitle);
				this.iv_BeforeSportTag = (ImageView) v
						.findViewById(R.id.image_beforesportimage);

			}
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Setting the page back to 0 makes parserData clear the list before it adds the first
		// page.
		currentPageNo = 0;
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is increased before the request, so after page 0 is shown a pull-up asks for
		// page 1.
		currentPageNo++;
		requestNetworkData();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Example: tapping the first entry reports position 1, which reads adapter item 0. That
		// item is passed on under the key beforeSportInfo.
		Intent intent = new Intent();
		intent.setClass(this, BeforeSportDetailAct.class);
		// the pull-to-refresh header occupies the first list position
		intent.putExtra("beforeSportInfo", listAdapter.getItem(position - 1));
		startActivity(intent);
	}

}
