/*
 * Lists plain strings as rows of an action list. getView inflates a row or reuses one, keeping its
 * views in a ViewHolder tag. setDataToUi then writes the string at that position into the title
 * view. mData grows through setData, which appends and notifies, and shrinks only through
 * clearData.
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

import com.torritix.coacher.R;
import com.example.callteacherapp.view.ClickTextView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class HotSpotActionAdapter extends BaseAdapter {
	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	private List<String> mData = null;
	/** 系统日历 */
	private Calendar mCalendar = null;
	/** 将日期转化成指定格式 */
	private SimpleDateFormat mDateFormat = null;
	public static final String TAG = HotSpotActionAdapter.class.getSimpleName();
	private ScreenInfo screenInfo;
	/**
	 * Starts with an empty list, so getCount returns 0 until setData is called.
	 */
	public HotSpotActionAdapter(Activity context) {
		mActivity = context;
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (mData == null) {
			mData = new ArrayList<String>();
		}
		screenInfo =new ScreenInfo(mActivity);
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * @see {@link BaseAdapter#getCount()}
	 * */
	@Override
	public int getCount() {
		return mData.size();
	}

	/**
	 * @see {@link BaseAdapter#getItem(int)}
	 * */
	@Override
	public Object getItem(int position) {
		// Returns the string at that index as an Object; an index outside 0..size-1 throws
		// IndexOutOfBoundsException from the list.
		return mData.get(position);
	}

	/**
	 * @see {@link BaseAdapter#getItemId(int)}
	 * */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * @see {@link BaseAdapter#getView(int, View, ViewGroup)}
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows look up their views once and store the holder in the tag; recycled rows read it
		// back, so every convertView must have been inflated by this adapter.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_item_action, parent,
					false);
			holder.actionImg = (ImageView) convertView
					.findViewById(R.id.item_action_img);
			holder.actionTitle = (TextView) convertView
					.findViewById(R.id.item_action_title);
			holder.actionhot = (TextView) convertView
					.findViewById(R.id.item_action_clicknum);
			holder.countTimeDown = (ClickTextView) convertView
					.findViewById(R.id.item_action_countTimeDown_day);
			// The countdown colour is applied once for each inflated row.
			holder.countTimeDown.setTextpointcolor(R.color.redf63838);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setDataToUi(position, holder);
		return convertView;
	}
	
	private class ViewHolder {
		ImageView actionImg;
		TextView actionTitle, actionhot;
		ClickTextView countTimeDown;
	}
	
	private void setDataToUi(int position,ViewHolder holder){
		// The string item is the whole title text; a null entry leaves the TextView showing empty
		// text.
		holder.actionTitle.setText(mData.get(position));
	}
	
	/**
	 * 追加数据列表
	 * 
	 * @param dataList
	 *            新的数据列表
	 * */
	public void setData(List<String> dataList) {
		if (mData == null) {
			mData = new ArrayList<String>();
		}
		// Null input is ignored with no notify; otherwise the items are appended after the
		// existing ones.
		if (dataList != null) {
			mData.addAll(dataList);
			notifyDataSetChanged();
		}
	}

	/** 清空数据列表 */
	public void clearData() {
		// Only a non-empty list is cleared and notified; an empty list triggers no notify.
		if (mData == null) {
			mData = new ArrayList<String>();
		} else if (mData != null && !mData.isEmpty()) {
			mData.clear();
			notifyDataSetChanged();
		}
	}
}
