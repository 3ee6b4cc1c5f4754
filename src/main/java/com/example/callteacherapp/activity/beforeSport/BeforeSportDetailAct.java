package com.example.callteacherapp.activity.beforeSport;

import android.os.Bundle;

import com.example.callteacherapp.activity.PublicWebActivity;
import com.example.callteacherapp.javabean.BeforeSportJsonInfo;

/**
 * 运动前知识详情: 以知识标题为标题, 在网页中显示正文(BeforeSport的列表项, extra "beforeSportInfo")
 */
public class BeforeSportDetailAct extends PublicWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BeforeSportJsonInfo info = (BeforeSportJsonInfo) getIntent().getSerializableExtra("beforeSportInfo");
		if (info != null) {
			getIntent().putExtra("title", info.getTitle());
			getIntent().putExtra("url", info.getUrl());
		}
		super.onCreate(savedInstanceState);
	}
}
