/*
 * Adapter that shows each PostType's name in a row holding a single text view.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.PostType;

import java.util.List;

/**
 * 讨论区的帖子分类列表: 每行为分类名称
 */
public class DiscussionAdapter extends ListItemAdapter<PostType> {

	public DiscussionAdapter(Context mcontext) {
		super(mcontext);
	}

	/**
	 * Replaces the whole list through setmList, which also redraws; null becomes an empty list.
	 */
	public void setData(List<PostType> list) {
		setmList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.teach, null);
			name = (TextView) convertView.findViewById(R.id.tv_teach);
			// The TextView itself is stored as the tag, so a recycled row skips findViewById
			// without needing a holder class.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(getItem(position).getName());
		return convertView;
	}
}
