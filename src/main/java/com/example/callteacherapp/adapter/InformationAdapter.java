/*
 * Adapter that shows each string of the given list as a plain TextView row.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.callteacherapp.base.ListItemAdapter;

import java.util.List;

/**
 * 资讯列表, 每行一条资讯标题
 */
public class InformationAdapter extends ListItemAdapter<String> {

	public InformationAdapter(Context context, List<String> list) {
		super(context);
		// The list is stored as given through setmList, so a null list shows no rows.
		setmList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as a TextView, and rows keep the default TextView styling.
		TextView textView = convertView == null ? new TextView(mcontext) : (TextView) convertView;
		textView.setText(getItem(position));
		return textView;
	}
}
