/*
 * Lists the system messages cached in SystemMsgManager and asks the server for recent ones on
 * pull-down. onCreate calls initView, initData and addListener in that order, because each step
 * uses fields set by the one before. A row click sends its list position to SystemMsgDetailAty.
 * That screen uses the position as an index into the same manager list, so the rows here must keep
 * the manager's order.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.adapter.secondVersion.SystemMsgListAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.SystemMsgManager;
import com.torritix.coacher.R;

/**
 * 系统消息列表: 显示SystemMsgManager里的系统消息, 下拉重新向服务器请求.
 * 点击一条打开SystemMsgDetailAty, 以"position"告诉它是第几条.
 */
public class SystemMsgListAty extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	public static final String TAG = SystemMsgListAty.class.getSimpleName();

	private ImageView backImg;
	private TextView title;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView mListView;
	private SystemMsgListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg_list);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_system_msg_list_SwipeRefreshLayout);
		mListView = (ListView) findViewById(R.id.activity_system_msg_list_ListView);
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText("系统消息");
		mAdapter = new SystemMsgListAdapter(this);
		mListView.setAdapter(mAdapter);
		// This fills the rows from whatever the manager already holds, without a request; newer
		// data only arrives through onRefresh.
		mAdapter.addData(SystemMsgManager.getInstance().getAllSystemMsgs());
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		swipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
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
				// The rows are cleared before the new list is added, so a refresh replaces them
				// instead of appending duplicates.
				mAdapter.clearData();
				mAdapter.addData(SystemMsgManager.getInstance().getAllSystemMsgs());
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onRequestSystemMsgFailure(Exception e) {
				// 网络错误的提示已由SystemMsgManager给出
				swipeRefreshLayout.setRefreshing(false);
			}
		}, SystemMsgManager.GET_RECENTLY_MSG);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position is used by the detail screen as an index into
		// SystemMsgManager.getAllSystemMsgs(). This only matches while this adapter shows that
		// list in the same order.
		startActivity(new Intent(this, SystemMsgDetailAty.class).putExtra("position", position));
	}
}
