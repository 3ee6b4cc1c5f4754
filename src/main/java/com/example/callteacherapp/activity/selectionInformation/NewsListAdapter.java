/*
 * Adapter that draws each NewsJsonInfo as a row with a cover image and a title, taking the rows
 * from the list kept by ListItemAdapter. getView inflates a row only when no recycled view is
 * passed in, and stores the two child views in a ViewHolder tag so scrolled rows reuse them.
 */
package com.example.callteacherapp.activity.selectionInformation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.javabean.NewsJsonInfo;
import com.example.callteacherapp.tool.ImageLoadTool;

/**
 * 精选资讯列表: 每行为资讯封面和标题
 */
public class NewsListAdapter extends ListItemAdapter<NewsJsonInfo> {

	private static final String TAG = NewsListAdapter.class.getSimpleName();

	public NewsListAdapter(Context mcontext) {
		super(mcontext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.view_item_news, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.image_Newsimage);
			holder.title = (TextView) convertView.findViewById(R.id.tv_Newstitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewsJsonInfo info = getItem(position);
		holder.title.setText(info.getTitle());
		// The cover is loaded on every bind, so a recycled row starts loading the current item's
		// image instead of keeping the old one.
		ImageLoadTool.loadImg(mcontext, info.getCover(), R.drawable.fail, R.drawable.pic, TAG, holder.cover);
		return convertView;
	}

	private class ViewHolder {
		ImageView cover;
		TextView title;
	}
}
