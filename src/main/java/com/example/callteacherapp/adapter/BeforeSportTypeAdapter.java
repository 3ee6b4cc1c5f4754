/*
 * Reuses ActionVideoTypeAdapter's row binding with the before-sport layout and its image and name
 * view ids.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;

import com.torritix.coacher.R;

/**
 * 运动前知识的运动类型列表: 每行为运动图标和名称
 */
public class BeforeSportTypeAdapter extends ActionVideoTypeAdapter {

	public BeforeSportTypeAdapter(Context mcontext) {
		super(mcontext, R.layout.item_beforesport_type, R.id.image_sporttype, R.id.tv_sporttype);
	}
}
