/*
 * Shows system messages as received-chat bubbles, each with a default icon, a converted timestamp
 * and the message text. Rows cannot be tapped or selected, because isEnabled returns false for
 * every position. addData appends a list or a single message and refreshes, and clearData empties
 * the list without refreshing.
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
import com.example.callteacherapp.entity.SystemMsg;
import com.example.callteacherapp.tool.ChangeDateTool;
import com.example.callteacherapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息详情适配器
 */
public class SystemMsgAdapter extends BaseAdapter {
	public static final String TAG = SystemMsgAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private Activity mActivity;
	private List<SystemMsg> mData;

	public SystemMsgAdapter(Activity mActivity) {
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
		return mData.size();
	}

	@Override
	public SystemMsg getItem(int position) {
		return mData.get(position);
	}

	/**
	 * Returning false for every position makes each row ignore taps and selection.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder houlder = null;
		if (houlder == null) {
			houlder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_receive_msg, parent,
					false);
			houlder.left_txt_timeStamp = (TextView) convertView
					.findViewById(R.id.item_personal_chat_receive_txt_layout_createMsgTime);
			houlder.left_txt_userName = (TextView) convertView
					.findViewById(R.id.item_personal_chat_receive_txt_layout_userName);
			houlder.left_txt_userIcon = (CircleImageView) convertView
					.findViewById(R.id.item_personal_chat_receive_txt_layout_userHeader);
			houlder.left_txt_msgContent = (TextView) convertView
					.findViewById(R.id.item_personal_chat_receive_txt_layout_chatMsg);

			convertView.setTag(houlder);
		} else {
			houlder = (ViewHolder) convertView.getTag();
		}

		setDataToUi(position, houlder);
		return convertView;
	}

	/**
	 * Only icon, time and content are written; the user name view keeps whatever the layout gives
	 * it.
	 */
	private void setDataToUi(int position, ViewHolder houlder) {
		// 显示默认头像
		houlder.left_txt_userIcon.setImageResource(R.drawable.login_logo);

		// 获取时间戳
		long ptime = mData.get(position).getOtime();

		// ChangeDateTool turns the message time from getOtime into display text.
		String time = ChangeDateTool.ChangeDate(ptime);
		houlder.left_txt_timeStamp.setText(time);

		// 显示消息内容
		houlder.left_txt_msgContent.setText(mData.get(position).getMsg());
	}

	/**
	 * Null or empty lists add nothing, but the view is refreshed either way.
	 */
	public void addData(List<SystemMsg> list) {
		if (list != null && !list.isEmpty()) {
			mData.addAll(list);
		}

		notifyDataSetChanged();
	}

	/**
	 * Appends one message at the end and refreshes. The value is added as given, with no null
	 * check.
	 */
	public void addData(SystemMsg data) {
		mData.add(data);
		notifyDataSetChanged();
	}

	/**
	 * Empties without a refresh; the next addData call redraws.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	/**
	 * Holds a row's icon and three text views. The user name view is looked up but never written
	 * by setDataToUi.
	 */
	private class ViewHolder {
		CircleImageView left_txt_userIcon;
		TextView left_txt_timeStamp, left_txt_userName, left_txt_msgContent;
	}
}
