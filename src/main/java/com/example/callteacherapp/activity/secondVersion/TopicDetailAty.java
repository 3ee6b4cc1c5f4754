/*
 * Shows one topic post in a list header above a paged list of its replies, which are loaded from
 * the server. onCreate reads the TopicInfo extra, initView builds the header and list, initData
 * fills the header from that topic, and addListener wires the callbacks and posts the first load.
 * A swipe-down resets currentPageNo to 0 and a pull from the list end increments it. Both paths
 * call requestTopicReplyInfo, whose response parseTopicReplyInfo appends to the adapter. Tapping a
 * reply that has comments opens another instance of this screen for that reply.
 */
package com.example.callteacherapp.activity.secondVersion;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.secondVersion.TopicReplyAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TopicInfo;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.CircleImageView;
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
 * 功能描述：(主题详情)
 */
public class TopicDetailAty extends BaseActivity implements
		View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		SwipeRefreshLayout.OnRefreshListener,
		AdapterView.OnItemClickListener {

	/**
	 * Used as the network request tag and the image-load tag.
	 */
	public static final String TAG = TopicDetailAty.class.getSimpleName();

	/**
	 * Inflated separately and added as a list header, so it shifts reply positions in onItemClick.
	 */
	private View mHeader;
	private CircleImageView headerImg;
	private TextView headerNickName, headerBrowserNum, headerPublishTime, headerTitle, headerContent;

	private ImageView backImg;
	private TextView title;
	private SwipeRefreshLayout swipeRefreshLayout;
	private PullToRefreshListView mListView;

	private TopicReplyAdapter mAdapter;

	/**
	 * Sent as "pageno", where 0 is the first page; failed or rejected loads step it back so the
	 * same page is asked for again.
	 */
	private int currentPageNo = 0;
	/**
	 * Total reply count from the response's "count" field, compared with the loaded rows to decide
	 * whether more pages remain.
	 */
	private int dataCount = 0;
	/**
	 * Page size read from the last parsed response.
	 */
	private int pageSize = 0;

	/**
	 * Set from the "TopicInfo" extra in onCreate; initData and requestTopicReplyInfo both read it.
	 */
	private TopicInfo currentTopicInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			currentTopicInfo = (TopicInfo) bundle.getSerializable("TopicInfo");
		}
		// Order matters: initData writes into views found by initView, and addListener posts the
		// first refresh, which needs the adapter that initData sets.
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		mHeader = View.inflate(this, R.layout.header_topic_detail, null);
		headerImg = (CircleImageView) mHeader.findViewById(R.id.header_topic_detail_header);
		headerNickName = (TextView) mHeader.findViewById(R.id.header_topic_detail_nickname);
		headerBrowserNum = (TextView) mHeader.findViewById(R.id.header_topic_detail_browseNum);
		headerPublishTime = (TextView) mHeader.findViewById(R.id.header_topic_detail_publishTime);
		headerTitle = (TextView) mHeader.findViewById(R.id.header_topic_detail_title);
		headerContent = (TextView) mHeader.findViewById(R.id.header_topic_detail_content);
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_topic_detail_swipeRefreshListView);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark,
			android.R.color.holo_blue_light, android.R.color.holo_green_light,
			android.R.color.holo_green_light);
		mListView = (PullToRefreshListView) findViewById(R.id.activity_topic_detail_listview);
		// The list only loads more from its end; pull-down refresh is handled by the
		// SwipeRefreshLayout instead.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));
		ListView listView = mListView.getRefreshableView();
		// Added here, before initData calls setAdapter.
		listView.addHeaderView(mHeader);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Swipe refresh is enabled only while the first row is visible, so a downward drag
				// deeper in the list scrolls instead of refreshing.
				if (firstVisibleItem == 0) {
					swipeRefreshLayout.setEnabled(true);
				} else {
					swipeRefreshLayout.setEnabled(false);
				}
			}
		});
	}

	@Override
	protected void initData() {
		title.setText("评论详情");
		UserInfo userInfo = currentTopicInfo.getUser();
		// Only http or https avatar URLs are loaded; null, empty or other values fall back to the
		// default picture.
		if(userInfo.getUurl() != null && !TextUtils.isEmpty(userInfo.getUurl()) &&
				(userInfo.getUurl().startsWith("http://") || userInfo.getUurl().startsWith("https://"))) {
			NewImageLoadTool.headerImageload(this, userInfo.getUurl(), headerImg, TAG);
		} else {
			headerImg.setImageResource(R.drawable.me_photo_default);
		}
		headerNickName.setText(userInfo.getUnickname());
		// Concatenating "" turns the view count into a String; passing the int to setText would
		// treat it as a resource id.
		headerBrowserNum.setText(currentTopicInfo.getPost_views()+"");
		headerPublishTime.setText(TimeTools.timeStamp2Date(currentTopicInfo.getPost_time()+"",
			"yyyy-MM-dd HH:mm"));
		if(currentTopicInfo.getPost_title() != null &&
				!TextUtils.isEmpty(currentTopicInfo.getPost_title())) {
			headerTitle.setText(currentTopicInfo.getPost_title());
		}
		if(currentTopicInfo.getPost_content() != null &&
				!TextUtils.isEmpty(currentTopicInfo.getPost_content())) {
			// The unconditional setText that follows replaces this value with the same indented
			// text, converted by EmojiHelper with 20dp image bounds.
			headerContent.setText(getResources().getString(R.string.paragraph_indent) +
							currentTopicInfo.getPost_content()
			);
		}
		// ----------加不加都得处理图文混排----------
		headerContent.setText(EmojiHelper.convertNormalStringToSpannableString(this,getResources().getString(R.string.paragraph_indent) +
										currentTopicInfo.getPost_content(),
										true, DensityUtil.dip2px(this, 20), DensityUtil.dip2px(this, 20)));
		mAdapter = new TopicReplyAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Posting defers the first load until the layout has been attached, so the refresh spinner
		// set in onRefresh can show.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		});
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.back_title_header_back_img) {
			finish();
		}
	}

	/**
	 * Sends a "GameCoacher.bbs" call with act "get_reply", the current user's uid and session key,
	 * the topic's post_id and currentPageNo, with caching off. Both callbacks stop the loading
	 * indicators. A success passes the body to parseTopicReplyInfo, and an error rolls the page
	 * back and reports it.
	 */
	private void requestTopicReplyInfo() {
		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.bbs");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("post_id", currentTopicInfo.getPost_id());
		params.put("pageno", currentPageNo);
		entity.setParam(params);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "get_reply");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(0, entity, expandParams);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				// Only page 0 loads start the swipe spinner, via onRefresh.
				if(currentPageNo == 0) {
					swipeRefreshLayout.setRefreshing(false);
				}
				mListView.onRefreshComplete();
				parseTopicReplyInfo(s);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(currentPageNo == 0) {
					swipeRefreshLayout.setRefreshing(false);
				}
				mListView.onRefreshComplete();
				// For example, if loading page 2 fails, currentPageNo returns to 1 and the next
				// pull-up asks for page 2 again.
				if(currentPageNo > 0) currentPageNo--;
				DebugLog.userLog(TAG, volleyError.getMessage());
				NetWorkErrorHelper.matchNetworkError(volleyError, TopicDetailAty.this, TAG);
			}
		});
	}

	private void parseTopicReplyInfo(String result) {
		// A null or empty body, or the text "null" in any case, is ignored and the page number is
		// left as it is.
		if(result != null && !TextUtils.isEmpty(result) && !"null".equals(result.toLowerCase())) {
			JsonParser parser = new JsonParser();
			int resultCode = -1;
			try {
				JsonObject obj = (JsonObject) parser.parse(result);
				resultCode = obj.get("ret").getAsInt();
				// A missing field throws here, and the catch below rolls the page back.
				pageSize = obj.get("pagesize").getAsInt();
				dataCount = obj.get("count").getAsInt();
				if(resultCode == 0) {
					Type getType = new TypeToken<List<TopicInfo>>() {}.getType();
					Gson gson = new Gson();
					JsonArray jsonArray = obj.getAsJsonArray("data");
					List<TopicInfo> datalist = gson.fromJson(jsonArray, getType);
					// A page 0 result replaces the list rather than appending to it.
					if(currentPageNo == 0) {
						mAdapter.clearData();
					}
					// For example, with count 25, 20 rows loaded and 5 received, 25 equals 25, so
					// loading more is turned off; an empty result with count 0 also shows the
					// no-data toast.
					if(mAdapter.getCount() + datalist.size() == dataCount) {
						if(dataCount == 0) {
							UtilTool.getInstance().showToast(TopicDetailAty.this, "当前没有符合条件的数据", 1000);
						}
						mListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					}
					mAdapter.addData(datalist);
				} else if(currentPageNo > 0) {
					currentPageNo--;
				}
			} catch (Exception e) {
				if(currentPageNo > 0) currentPageNo--;
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// A refresh always starts again from the first page.
		currentPageNo = 0;
		requestTopicReplyInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		// The page is advanced before the request, and the error paths undo it.
		currentPageNo ++;
		requestTopicReplyInfo();
	}

	@Override
	public void onRefresh() {
		// Shows the spinner, then reuses the pull-down path to reload page 0.
		swipeRefreshLayout.setRefreshing(true);
		onPullDownToRefresh(mListView);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions 0 and 1 come before the replies, and mHeader is one of them, so the reply at
		// index i sits at position i + 2.
		if(position > 1) {
			TopicInfo topicInfo = mAdapter.getItem(position-2);
			// Only replies with at least one comment open a nested detail screen.
			if(topicInfo.getTotal_comment_num() > 0) {
				Intent intent = new Intent(TopicDetailAty.this, TopicDetailAty.class);
				intent.putExtra("TopicInfo", topicInfo);
				startActivity(intent);
			}
		}
	}
}
