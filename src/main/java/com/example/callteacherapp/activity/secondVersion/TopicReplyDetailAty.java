/*
 * Shows a "查看评论" screen with a reply list but never requests or adds data, so the list holds only
 * what the new adapter starts with. initView, initData and addListener run in that order, on the
 * same layout as the topic detail screen. The swipe and pull-up gestures just end their own
 * loading indicators, and the back arrow closes the screen.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.secondVersion.TopicReplyAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;

/**
 * 功能描述：(主题回复详情)
 */
public class TopicReplyDetailAty extends BaseActivity implements View.OnClickListener {

	public static final String TAG = TopicReplyDetailAty.class.getSimpleName();

	private ImageView backImg;
	private TextView title;

	private SwipeRefreshLayout swipeRefreshLayout;
	private PullToRefreshListView mListView;

	private TopicReplyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the topic detail layout, so the view ids below match that screen's.
		setContentView(R.layout.activity_topic_detail);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_topic_detail_swipeRefreshListView);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_dark,
			android.R.color.holo_blue_light, android.R.color.holo_green_light,
			android.R.color.holo_green_light);
		mListView = (PullToRefreshListView) findViewById(R.id.activity_topic_detail_listview);
		// The list only pulls from its end; a pull-up is answered by the listener in addListener.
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
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Swipe refresh is allowed only while the first row is visible, so dragging down
				// inside the list scrolls it instead.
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
		super.initData();
		title.setText("查看评论");
		// No code here adds rows to this adapter.
		mAdapter = new TopicReplyAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void addListener() {
		super.addListener();
		super.addListener();
		backImg.setOnClickListener(this);
		// With nothing to load, the refresh callback just turns the spinner off so it doesn't keep
		// running.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		// A pull-up likewise only ends the list's loading footer again.
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// With the mode set to PULL_FROM_END in initView, the list doesn't start pull-down
			// refreshes, so this is left empty.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mListView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// The back arrow is the only view registered with this click listener.
		if(viewId == R.id.back_title_header_back_img) {
			finish();
		}
	}

}
