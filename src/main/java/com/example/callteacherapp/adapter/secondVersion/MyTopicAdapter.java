/*
 * Lists the user's topics with title, like count and comment count, plus an edit button on each
 * row. The edit button opens the topic editor for a result, passing the row position and the topic
 * under the request code below. setData(position, data) replaces one entry at such a position,
 * while addData appends to the same list and clearData empties it.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.secondVersion.TopicCreateAty;
import com.example.callteacherapp.entity.TopicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyTopicAdapter extends BaseAdapter {
	public static final String TAG = MyTopicAdapter.class.getSimpleName();
	/**
	 * Request code passed to startActivityForResult when editing. The result comes back to the
	 * hosting activity's onActivityResult with this code.
	 */
	public static final int REVISE_TOPIC_OPERATION_CODE = 0X65/* 修改话题 */;
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<TopicInfo> mData;

	public MyTopicAdapter(Activity mActivity) {
		this.mActivity = mActivity;

		if (mData == null) {
			mData = new ArrayList<TopicInfo>();
		}

		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public TopicInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_my_topic, parent,
					false);

			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.item_my_topic_title);
			holder.praiseNum = (TextView) convertView
					.findViewById(R.id.item_my_topic_praiseNum);
			holder.discussNum = (TextView) convertView
					.findViewById(R.id.item_my_topic_discussNum);
			holder.editBtn = (TextView) convertView
					.findViewById(R.id.item_my_topic_editBtn);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		TopicInfo topicInfo = mData.get(position);

		holder.title.setText(topicInfo.getPost_title());
		holder.praiseNum.setText(topicInfo.getPost_like() + "");
		holder.discussNum.setText(topicInfo.getTotal_comment_num() + "");

		// 复用按钮上缓存的监听器，只更新位置
		MyClickListener listener = (MyClickListener) holder.editBtn.getTag();
		// The first bind of a row creates the listener and stores it on the button's tag. Later
		// binds of a recycled row only move it to the new position, so a tap always acts on the
		// row currently shown.
		if (listener == null) {
			listener = new MyClickListener(position);
			holder.editBtn.setOnClickListener(listener);
			holder.editBtn.setTag(listener);
		} else {
			listener.reset(position);
		}
	}

	/**
	 * Reads position only at click time, so its value is whatever the latest bind set.
	 */
	private class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		public void reset(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			Intent intent = new Intent(mActivity, TopicCreateAty.class);
			intent.putExtra("position", position);
			// TopicInfo must implement Serializable, or this cast throws ClassCastException on
			// click.
			intent.putExtra("data", (Serializable) mData.get(position));
			mActivity.startActivityForResult(intent,
					REVISE_TOPIC_OPERATION_CODE);
		}
	}

	/**
	 * Appends and refreshes only when the list has entries. Null or empty input changes nothing
	 * and sends no notification.
	 */
	public void addData(List<TopicInfo> data) {
		if (data != null && !data.isEmpty()) {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Empties without notifying; the view updates on the next non-empty addData or a setData that
	 * passes its check.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	/**
	 * Replaces one entry in place. A position at or past the end, or null data, is ignored without
	 * notification; with 3 topics, position 3 is skipped.
	 */
	public void setData(int position, TopicInfo data) {
		if (position < mData.size() && data != null) {
			mData.set(position, data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches a row's four text views. editBtn's tag also holds that row's click listener.
	 */
	private class ViewHolder {
		TextView title, praiseNum, discussNum;
		TextView editBtn;
	}
}
