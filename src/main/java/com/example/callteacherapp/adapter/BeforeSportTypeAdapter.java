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
 * 运动前知识的运动类型列表: 每行为运动图标和名称
 */
public class BeforeSportTypeAdapter extends ListItemAdapter<SportType> {

	public BeforeSportTypeAdapter(Context mcontext) {
		super(mcontext);
	}

	public void setData(List<SportType> list) {
		setmList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mcontext, R.layout.item_beforesport_type, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_sporttype);
			holder.name = (TextView) convertView.findViewById(R.id.tv_sporttype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SportType sportType = getItem(position);
		holder.image.setImageResource(sportType.getSportImageID());
		holder.name.setText(sportType.getName());
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
	}
}
