/*
 * Lists system messages in a conversation-style list. Each row shows the fixed name for system
 * messages, a default avatar, the message title and its converted time. The unread view from the
 * conversation layout is hidden on every bind. addData appends and refreshes only for non-empty
 * input, and clearData empties the list without refreshing.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.secondVersion.RoundNumber;
import com.example.callteacherapp.entity.SystemMsg;
import com.example.callteacherapp.tool.ChangeDateTool;
import com.example.callteacherapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SystemMsgListAdapter extends BaseAdapter {
	public static final String TAG = SystemMsgListAdapter.class.getSimpleName();
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<SystemMsg> mData;

	public SystemMsgListAdapter(Activity mActivity) {
		this.mActivity = mActivity;

		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (mData == null) {
			mData = new ArrayList<SystemMsg>();
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public SystemMsg getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their five views cached in the holder on the tag; recycled
		// rows reuse that holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_msg_conversation_list,
					parent, false);

			holder = new ViewHolder();
			holder.userHeader = (CircleImageView) convertView
					.findViewById(R.id.item_msg_conversation_list_userHeader);
			holder.unreadMsgNum = (RoundNumber) convertView
					.findViewById(R.id.item_msg_conversation_list_unreadMsgNum);
			holder.userName = (TextView) convertView
					.findViewById(R.id.item_msg_conversation_list_userName);
			holder.lastMsgContent = (TextView) convertView
					.findViewById(R.id.item_msg_conversation_list_msgContent);
			holder.lastMsgTime = (TextView) convertView
					.findViewById(R.id.item_msg_conversation_list_msgTime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {

		// Every view of the row is written on each bind, so a recycled row keeps nothing from its
		// previous message.
		SystemMsg msg = mData.get(position);
		// 固定显示"系统消息"作为名称
		holder.userName.setText("系统消息");

		// 使用默认头像
		holder.userHeader.setImageResource(R.drawable.login_logo);

		// 显示消息标题
		holder.lastMsgContent.setText(msg.getTitle());

		// 显示消息时间
		String time = ChangeDateTool.ChangeDate(msg.getOtime());
		holder.lastMsgTime.setText(time);

		// 系统消息不显示未读数
		removeUnReadMsgLayout(holder);
	}

	/**
	 * Disables the unread view and sets it to GONE, so it also takes no layout space. This runs on
	 * every bind, so a recycled row never shows it.
	 */
	private void removeUnReadMsgLayout(ViewHolder holder) {
		holder.unreadMsgNum.setEnabled(false);
		holder.unreadMsgNum.setVisibility(View.GONE);
	}

	/**
	 * Null or empty input changes nothing and sends no notification.
	 */
	public void addData(List<SystemMsg> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties without notifying; the next non-empty addData redraws.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	/**
	 * Caches a row's avatar, its unread view and three text views.
	 */
	private class ViewHolder {
		CircleImageView userHeader;
		RoundNumber unreadMsgNum;
		TextView userName, lastMsgContent, lastMsgTime;
	}
}
