/*
 * Shows a paged list of posts for one post type passed in the launching intent, with pull-down to
 * reload from the first page and pull-up to fetch the next. Each pull goes through
 * requestNetworkData, which checks connectivity through the lose-net helper, sends a GET for
 * GameZone.getPosts with the type and page number, and hands the reply to parserResponseData. The
 * parser empties the adapter on page 0, passes the parsed posts to it, and turns pull-up off once
 * the adapter count plus the new posts equals the server's total. currentPageNo and pageLoadFailed
 * are shared between the pull callbacks and the parser, so a failed page is retried rather than
 * skipped. Tapping a row opens PostDetailAty with that post.
 */
package com.example.callteacherapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.PostListAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.PostInfo;
import com.example.callteacherapp.entity.PostType;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.UtilTool;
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
import java.util.Map;

/**
 * 帖子列表界面
 */
public class PostListActivty extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private static final String TAG = PostListActivty.class.getSimpleName();
	
	/**
	 * Read from the "postType" extra; initData takes the title from its name and
	 * configRequestParams takes the ptype from it.
	 */
	private PostType currentPostType = null;
	
	private int pageSize = 0;
	
	/**
	 * Total number of posts the server reports for this type, compared against the list size to
	 * detect the last page.
	 */
	private int postCount = 0;
	
	/**
	 * Zero-based page sent as "pageno"; pull-down resets it to 0 and pull-up advances it.
	 */
	private int currentPageNo = 0;
	
	/**
	 * Set true at the start of every request and cleared only after a page parses successfully, so
	 * pull-up requests the same page again after any failure.
	 */
	private boolean pageLoadFailed = false;
		
	private ImageView backImg;
	private TextView title;
	private TextView moreMenu;
	private CircleImageView userHeader;
	
	private PullToRefreshListView mListView;
	
	private PostListAdapter mAdapter;
	
	/**加载失败或没有网络显示的信息*/
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	
	private LinearLayout ll_post_list_content = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_list);
		
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			currentPostType = (PostType) bundle.getSerializable("postType");
		}
		
		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		
		// initView must run first because initData and addListener use the views it looks up.
		initView();
		
		initData();
		
		addListener();
	}
	
	@Override
	protected void initView() {
		super.initView();
		
		ll_post_list_content = (LinearLayout) findViewById(R.id.ll_post_list_content);
		
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		moreMenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		// The shared title header's menu and avatar are hidden because this screen uses only the
		// back button and title.
		moreMenu.setVisibility(View.GONE);
		userHeader = (CircleImageView) findViewById(R.id.back_title_header_userIcon);
		userHeader.setVisibility(View.GONE);
		
		mListView = (PullToRefreshListView) findViewById(R.id.activity_post_list_listview);
		
		// BOTH enables pull-down refresh and pull-up load-more; parserResponseData narrows it to
		// PULL_FROM_START once the last page is reached.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(true, false);
		headerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_refresh_pull_label));// 刚下拉时，显示的提示
		headerLoadLayout.setRefreshingLabel(getResources().getString(R.string.pull_to_refresh_refreshing_label));// 刷新时
		headerLoadLayout.setReleaseLabel(getResources().getString(R.string.pull_to_refresh_release_label));// 下拉达到一定距离时，显示的提示
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(false, true);
		footerLoadLayout.setPullLabel(getResources().getString(R.string.pull_to_load));// 刚上拉时，显示的提示
		footerLoadLayout.setRefreshingLabel(getResources().getString(R.string.loading));// 加载时
		footerLoadLayout.setReleaseLabel(getResources().getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
	}
	
	@Override
	protected void initData() {
		super.initData();
		
		title.setText(currentPostType.getName());
		
		mAdapter = new PostListAdapter(this);		
		mListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void addListener() {
		super.addListener();
		
		backImg.setOnClickListener(this);
		
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// Called after setOnRefreshListener, so a refresh it starts reaches this activity's pull
		// callbacks.
		mListView.setRefreshing();
		
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
			
			@Override
			public void onLoadAgainClick() {
				// Retries with the unchanged currentPageNo, which reloads the page that failed.
				requestNetworkData();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img: // 返回
			finish(false);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		currentPageNo = 0;
		
		requestNetworkData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number moves forward before the request unless the last load failed, so a
		// failed page is requested again.
		if (!pageLoadFailed) {
			currentPageNo ++;
		}
		
		requestNetworkData();
	}

	/**
	 * 方法说明：请求网络数据 <br>
	 * 参数说明：<br>
	 */
	private void requestNetworkData() {
	
		// Any path that does not reach a successful parse leaves this true: no network, an error
		// response, an empty body, a non-zero ret or a parse exception.
		pageLoadFailed = true;
		// When this returns false no request is sent.
		boolean netState = loseNet_ShowViewTool.CheckNetState(mListView, ll_post_list_content);

		if (netState) {
			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.GET, configRequestParams());
			request.setShouldCache(true);

			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// 关闭提示框，显示内容
					loseNet_ShowViewTool.closeDilog();
					// The list is hidden after an earlier failure, so it is restored before new
					// data is shown.
					if (mListView.getVisibility() == View.GONE) {
						loseNet_ShowViewTool.resetView(mListView,
								ll_post_list_content);
					}

					// Ends the refresh animation before parsing, so it stops even if the body
					// cannot be parsed.
					mListView.onRefreshComplete();
					parserResponseData(response);
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					mListView.onRefreshComplete();
					// Shows the failure view, whose retry button calls requestNetworkData again.
					loseNet_ShowViewTool.dataLoadFail(mListView, ll_post_list_content);
				}
			});
		}
	}
	
	/**
	 * 方法说明：解析返回的json <br>
	 * 参数说明：response json串<br>
	 */
	private void parserResponseData(String response) {
		
		JsonParser parser = new JsonParser();

		if (response == null || response.equals("")) {
			return;
		}
		try {
			JsonObject element = (JsonObject) parser.parse(response);
			if (element != null) {
				// Only ret 0 is handled; any other value leaves the list and flags as they were.
				int result = element.get("ret").getAsInt();

				if (result == 0) {
					pageSize = element.get("pagesize").getAsInt();
					postCount = element.get("count").getAsInt();
					
					Gson gson = new Gson();
					Type postListType = new TypeToken<List<PostInfo>>(){}.getType();
					JsonArray postsArray = element.getAsJsonArray("posts");
					List<PostInfo> postsList = gson.fromJson(postsArray, postListType);
					
					// Page 0 comes from pull-down or the first load, so old posts are dropped and
					// the list is replaced rather than extended.
					if (currentPageNo == 0) {
						mAdapter.clearData();
					}
					
					// For example, with count 25, 20 rows already shown and 5 new posts, 20 + 5 =
					// 25, so the last-page toast appears and pull-up is disabled. With count 0 and
					// no posts, 0 + 0 = 0 and the no-data toast appears instead.
					if (mAdapter.getCount() + postsList.size() == postCount) {
						if (postCount != 0) {
							UtilTool.getInstance().showToast(this, "当前已经是最后一页了");	
						} else {
							UtilTool.getInstance().showToast(this, "当前没有符合条件的数据");
						}
						
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						// Re-enables pull-up, which an earlier last page or an empty result may
						// have switched off.
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					
					mAdapter.setData(postsList);
					pageLoadFailed = false;
				}
			}
		} catch (Exception e) {
			// Missing fields or a non-object body land here; the flag stays true, so the next
			// pull-up repeats this page.
			DebugLog.userLog("volley_parser_exception", e.getMessage());
		}
		
	}
	
	/**
	 * 方法说明：配置请求参数 <br>
	 * 参数说明：<br>
	 */
	private RequestEntity configRequestParams() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameZone.getPosts");
		entity.setSession_key("");
		entity.setUid("");

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ptype", currentPostType.getPtype());
		// The page number is read when the request is built, so it reflects the value set by the
		// pull callback just before.
		params.put("pageno", currentPageNo);
		entity.setParam(params);
		return entity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有下拉头部，位置需减一
		Intent intent = new Intent(PostListActivty.this,
				PostDetailAty.class);
		intent.putExtra("postInfo", mAdapter.getItem(position - 1));
		startActivity(intent);
	}
}
