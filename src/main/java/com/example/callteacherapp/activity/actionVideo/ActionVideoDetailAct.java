package com.example.callteacherapp.activity.actionVideo;

import android.os.Bundle;

import com.example.callteacherapp.activity.PublicWebActivity;
import com.example.callteacherapp.javabean.ActionVideoJsonInfo;

/**
 * 动作要领视频详情: 以视频标题为标题, 在网页中播放视频(ActionVideo的列表项, extra "ActionVideoInfo")
 */
public class ActionVideoDetailAct extends PublicWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActionVideoJsonInfo info = (ActionVideoJsonInfo) getIntent().getSerializableExtra("ActionVideoInfo");
		if (info != null) {
			getIntent().putExtra("title", info.getTitle());
			getIntent().putExtra("url", info.getUrl());
		}
		super.onCreate(savedInstanceState);
	}
}
