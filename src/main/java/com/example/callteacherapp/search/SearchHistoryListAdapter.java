/*
 * Shows each search-history string as one row, inflating the row layout only when there is no view
 * to reuse and keeping its TextView in the view's tag so later calls skip the lookup.
 */
package com.example.callteacherapp.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;

public class SearchHistoryListAdapter extends ListItemAdapter<String> {

	public SearchHistoryListAdapter(Context mcontext) {
		super(mcontext);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		if (contentView == null) {
			contentView = View.inflate(mcontext, R.layout.search_history_listitem, null);// 加载布局
			TextView tv_history = (TextView) contentView.findViewById(R.id.tv_history);
			contentView.setTag(tv_history);
		}

		// Recycled rows reach here directly, and their tag still holds the TextView stored when
		// the row was first built.
		TextView tv_history = (TextView) contentView.getTag();

		tv_history.setText(getItem(position));

		return contentView;

	}
}
