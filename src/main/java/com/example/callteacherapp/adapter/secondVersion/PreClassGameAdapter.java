/*
 * Lists pre-class reminder games, each row showing the game title and its click count. Rows reuse
 * a holder kept on the row's tag. addData appends to the in-memory list and always refreshes, and
 * clearData empties it without refreshing.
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
import com.example.callteacherapp.entity.PreClassGameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 课前提醒--》游戏的adapter
 */
public class PreClassGameAdapter extends BaseAdapter {
	private Activity mActivity;
	private LayoutInflater mInflate;
	/**
	 * Created in the constructor and never replaced, so getCount needs no null check.
	 */
	private List<PreClassGameInfo> mData;

	public PreClassGameAdapter(Activity mActivity) {
		this.mActivity = mActivity;

		if (mData == null) {
			mData = new ArrayList<PreClassGameInfo>();
		}

		if (mInflate == null) {
			mInflate = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public PreClassGameInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views are inflated and cached only for a new row; recycled rows take the holder from the
	 * tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflate.inflate(R.layout.item_pre_class_game,
					parent, false);
			holder.tv_gameName = (TextView) convertView
					.findViewById(R.id.tv_gamename_preclass);
			holder.tv_lookThrought = (TextView) convertView
					.findViewById(R.id.tv_gamelookthrought);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setDataToUi(position, holder);
		return convertView;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		holder.tv_gameName.setText(mData.get(position).getV_title());
		// The click count is shown as text by appending an empty string to it.
		holder.tv_lookThrought.setText(mData.get(position).getClick_num() + "");
	}

	/**
	 * Appends rather than replaces, and notifies even when the input is null or empty.
	 */
	public void addData(List<PreClassGameInfo> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}

		notifyDataSetChanged();
	}

	/**
	 * Does not notify; the change shows after the next addData, which always notifies.
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	private class ViewHolder {
		TextView tv_gameName, tv_lookThrought;
	}
}
