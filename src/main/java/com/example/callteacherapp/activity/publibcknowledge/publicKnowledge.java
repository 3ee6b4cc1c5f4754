package com.example.callteacherapp.activity.publibcknowledge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.actionVideo.ActionVideoTypeListAct;
import com.example.callteacherapp.activity.beforeSport.BeforeSportTypeListAct;
import com.example.callteacherapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公益知识: 动作要领视频、运动前知识两项, 点击进入各自的运动类型选择页面
 */
public class publicKnowledge extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 行的顺序就是onItemClick里的位置 */
	private String[] texts = new String[] { "动作要领视频", "运动前知识" };
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_public_knowledge);
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		((TextView) findViewById(R.id.back_title_header_title_text)).setText("公益知识");
		listView = (ListView) findViewById(R.id.fragment_public_knowledge_listview);
	}

	@Override
	protected void initData() {
		super.initData();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String text : texts) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("textstr", text);
			map.put("imgstr", R.drawable.public_next);
			rows.add(map);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.space,
				new String[] { "textstr", "imgstr" }, new int[] { R.id.textview, R.id.imageview }));
	}

	@Override
	protected void addListener() {
		super.addListener();
		findViewById(R.id.back_title_header_back_img).setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, ActionVideoTypeListAct.class));
			break;
		case 1:
			startActivity(new Intent(this, BeforeSportTypeListAct.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}
}
