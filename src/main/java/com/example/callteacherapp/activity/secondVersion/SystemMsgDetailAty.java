/*
 * Shows system messages held by the SystemMsgManager singleton through a SystemMsgAdapter. It
 * shows either the one entry picked by the "position" extra, or the whole list reversed and
 * scrolled to the newest. onCreate reads the extra before initView, initData and addListener run,
 * because initData calls showMessages and addListener uses position to decide whether
 * pull-to-refresh is enabled. A successful refresh makes showMessages read the manager again; a
 * failed one only stops the spinner.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.adapter.secondVersion.SystemMsgAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.SystemMsgManager;
import com.example.callteacherapp.entity.SystemMsg;
import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统消息详情, 以聊天气泡的样子显示.
 * 带"position"时只显示SystemMsgManager里的那一条; 不带时显示全部, 旧的在上、新的在下, 下拉重新请求.
 */
public class SystemMsgDetailAty extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = SystemMsgDetailAty.class.getSimpleName();

	private ImageView backImg;
	private TextView title;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView mListView;
	private SystemMsgAdapter mAdapter;
	/** 只显示一条时它在系统消息列表中的位置, -1表示显示全部 */
	private int position = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg_detail);
		// This is read before initData so that showMessages and the refresh switch both see the
		// right mode; a missing extra gives -1, which is the show-all mode.
		position = getIntent().getIntExtra("position", -1);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_system_msg_detail_SwipeRefreshLayout);
		mListView = (ListView) findViewById(R.id.activity_system_msg_detail_ListView);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("系统消息");
		mAdapter = new SystemMsgAdapter(this);
		mListView.setAdapter(mAdapter);
		showMessages();
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		// 只看一条时不需要下拉刷新
		swipeRefreshLayout.setEnabled(position == -1);
	}

	/**
	 * The adapter is always cleared first, so this can run again after a refresh without doubling
	 * rows. In single mode, a null list or an index out of range (position 5 with only 3 messages)
	 * leaves the screen empty.
	 */
	private void showMessages() {
		List<SystemMsg> all = SystemMsgManager.getInstance().getAllSystemMsgs();
		mAdapter.clearData();
		if (position != -1) {
			if (all != null && position < all.size()) {
				mAdapter.addData(all.get(position));
			}
		} else {
			// Copying into a new list means the reverse below never reorders the list object the
			// manager returned.
			List<SystemMsg> list = new ArrayList<SystemMsg>();
			if (all != null) {
				list.addAll(all);
			}
			// 管理器里新的在前, 聊天样式要新的在下
			Collections.reverse(list);
			mAdapter.addData(list);
			if (!list.isEmpty()) {
				// Selecting the last index scrolls to the bottom; for example, 4 messages gives
				// selection 3.
				mListView.setSelection(list.size() - 1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_title_header_back_img) {
			finish(true);
		}
	}

	@Override
	public void onRefresh() {
		swipeRefreshLayout.setRefreshing(true);
		SystemMsgManager.getInstance().requestSystemMsg(new SystemMsgManager.OnRequestSystemMsgCallback() {
			@Override
			public void onRequestSystemMsgSuccess() {
				swipeRefreshLayout.setRefreshing(false);
				// The callback carries no data, so the refreshed messages are read back from the
				// manager.
				showMessages();
			}

			@Override
			public void onRequestSystemMsgFailure(Exception e) {
				swipeRefreshLayout.setRefreshing(false);
			}
		}, SystemMsgManager.GET_RECENTLY_MSG);
	}
}
