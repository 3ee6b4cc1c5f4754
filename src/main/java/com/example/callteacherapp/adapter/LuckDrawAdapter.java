/*
 * Backs a grid of cells from a list of strings that only grows: setData appends a non-empty list
 * and refreshes, and getView inflates or reuses a cell through its ViewHolder and hands it to
 * setDataToUI. Each cell gets the same fixed points label, and the string at its position is never
 * read, so only the list size matters.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

//促销界面GridViewAdapter
public class LuckDrawAdapter extends BaseAdapter {
	
	private List<String> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * The inflater is taken from the given context once, and the list always starts empty because
	 * the field has no initializer.
	 */
	public LuckDrawAdapter(Context oContext) {
		mContext = oContext;
		mInflater = LayoutInflater.from(oContext);
		if(mList == null) {
			mList = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder houlder;
		if(convertView == null) {
			houlder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.grid_item_info, null, false);
			houlder.text = (TextView) convertView.findViewById(R.id.item_text);
			houlder.Img = (ImageView) convertView.findViewById(R.id.itemImage);
			houlder.joinednum = (TextView) convertView.findViewById(R.id.item_joinednum);
			convertView.setTag(houlder);
		} else {
			houlder = (ViewHolder) convertView.getTag();
		}
		
		setDataToUI(position, houlder);
		return convertView;
	}
	
	public void setData(List<String> oList) {
		// A null or empty list changes nothing and triggers no refresh, and no method here
		// replaces or removes entries.
		if(oList != null && !oList.isEmpty()) {
			mList.addAll(oList);
			notifyDataSetChanged();
		}
	}
	
	private void setDataToUI(int position, ViewHolder houlder) {
		houlder.text.setText("50积分");
	}
	
	
	private class ViewHolder {
		ImageView Img;
		TextView text;
		TextView joinednum;
	}

}
