/*
 * Backs a list of joined trainings whose items are strings. getView inflates item_joinedtrain rows
 * once, caches six views in a ViewHolder tag, and hands each row to setDataToUi. setData appends
 * and always notifies. clearData empties the list without notifying, so the rows refresh only
 * after a later notify.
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

public class JoinedTrainAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<String> mData = null;
	private ImageLoader mImageLoader = null;
	
	/**
	 * Needs an Activity for the inflater service; the list starts empty, so getCount returns 0.
	 */
	public JoinedTrainAdapter(Activity context) {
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
			convertView = mInflater.inflate(R.layout.item_joinedtrain, parent, false);
				holder.Img = (ImageView) convertView.findViewById(R.id.item_joinedtrain_image);
				holder.trainTitle = (TextView) convertView.findViewById(R.id.item_joinedtrain_title);
				holder.trainType = (TextView) convertView.findViewById(R.id.item_joinedtrain_sporttype);
				holder.trainallover = (TextView) convertView.findViewById(R.id.item_joinedtrain_allover);
				holder.traintime = (TextView) convertView.findViewById(R.id.item_joinedtrain_time);
				holder.trainAddress = (TextView) convertView.findViewById(R.id.item_joinedtrain_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position,holder);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView Img;
		TextView trainTitle;
		TextView trainType;
		TextView trainAddress;
		TextView traintime;
		TextView trainallover;
	}
	
	private void setDataToUi(int position,ViewHolder holder){
	}
	public void setData(List<String> dataList) {
		// Null or empty input adds nothing, but the notify still runs.
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/** 清空数据列表 */
	public void clearData() {
		// Clears without notifying; call notifyDataSetChanged afterwards, or setData, which
		// notifies, so the rows refresh.
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}
}
