/*
 * Backs a list of joined actions whose items are strings. getView inflates item_joinedaction rows
 * or reuses them, caching the image, title, sport type, count, time and address views in a
 * ViewHolder tag, and then passes the row to setDataToUi. setData appends and clearData empties,
 * and both call notifyDataSetChanged every time, even when nothing changed.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

public class JoinedActionAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<String> mData = null;
	private ImageLoader mImageLoader = null;
	
	/**
	 * Needs an Activity for the inflater service; the list starts empty, so getCount returns 0.
	 */
	public JoinedActionAdapter(Activity context) {
		mActivity = context;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		if (mData == null) {
			mData = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		// A position outside the list throws IndexOutOfBoundsException.
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows run the findViewById lookups; recycled rows read the cached holder from
		// their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_joinedaction, parent, false);
				holder.Img = (ImageView) convertView.findViewById(R.id.item_joinedaction_image);
				holder.actionTitle = (TextView) convertView.findViewById(R.id.item_joinedaction_title);
				holder.actionType = (TextView) convertView.findViewById(R.id.item_joinedaction_sporttype);
				holder.actionallover = (TextView) convertView.findViewById(R.id.item_joinedaction_allover);
				holder.actiontime = (TextView) convertView.findViewById(R.id.item_joinedaction_time);
				holder.actionAddress = (TextView) convertView.findViewById(R.id.item_joinedaction_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position,holder);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView Img;
		TextView actionTitle;
		TextView actionType;
		TextView actionAddress;
		TextView actiontime;
		TextView actionallover;
	}

	private void setDataToUi(int position,ViewHolder holder){
	}
	public void setData(List<String> dataList) {
		// Null or empty input adds nothing, but the notify still runs, so the list redraws anyway.
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/** 清空数据列表 */
	public void clearData() {
		// Notifies on its own, so the list updates as soon as the data is cleared.
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
		notifyDataSetChanged();
	}
}
