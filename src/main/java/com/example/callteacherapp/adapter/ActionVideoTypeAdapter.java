/*
 * Adapter that binds each SportType to a row showing its drawable and its name. The layout and the
 * two child view ids are kept in fields. The public constructor fixes this screen's row layout,
 * and the protected one lets a subclass such as BeforeSportTypeAdapter reuse the same binding with
 * a different layout.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.SportType;

import java.util.List;

/**
 * 动作要领视频的运动类型列表: 每行为运动图标和名称
 */
public class ActionVideoTypeAdapter extends ListItemAdapter<SportType> {

	private final int layout, imageId, nameId;

	public ActionVideoTypeAdapter(Context mcontext) {
		this(mcontext, R.layout.item_actionvideo_type, R.id.image_sporttype_actionvideo, R.id.tv_sporttype_actionvideo);
	}

	/** 同样的行, 用给定的布局和其中图标、名称的id */
	protected ActionVideoTypeAdapter(Context mcontext, int layout, int imageId, int nameId) {
		super(mcontext);
		this.layout = layout;
		this.imageId = imageId;
		this.nameId = nameId;
	}

	/**
	 * Replaces the whole list through setmList, which also redraws; null becomes an empty list.
	 */
	public void setData(List<SportType> list) {
		setmList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A recycled row keeps its ViewHolder tag, so inflation and findViewById happen only
			// once per row view.
			convertView = View.inflate(mcontext, layout, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(imageId);
			holder.name = (TextView) convertView.findViewById(nameId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SportType sportType = getItem(position);
		// getSportImageID is used directly as a drawable resource id.
		holder.image.setImageResource(sportType.getSportImageID());
		holder.name.setText(sportType.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
	}
}
