/*
 * Turns a serialized NewsJsonInfo extra into the "title" and "url" extras on the intent, then
 * hands creation over to PublicWebActivity.
 */
package com.example.callteacherapp.activity.selectionInformation;

import android.os.Bundle;

import com.example.callteacherapp.activity.PublicWebActivity;
import com.example.callteacherapp.javabean.NewsJsonInfo;

/**
 * 精选资讯详情: 以资讯标题为标题, 在网页中显示资讯(列表项或轮播图, extra "newsInfo")
 */
public class SelectionNewsDetailAct extends PublicWebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are written before super.onCreate runs, so they are already on the intent while
		// the parent is created; without a "newsInfo" extra the intent stays as it came.
		NewsJsonInfo info = (NewsJsonInfo) getIntent().getSerializableExtra("newsInfo");
		if (info != null) {
			getIntent().putExtra("title", info.getTitle());
			getIntent().putExtra("url", info.getUrl());
		}
		super.onCreate(savedInstanceState);
	}
}
