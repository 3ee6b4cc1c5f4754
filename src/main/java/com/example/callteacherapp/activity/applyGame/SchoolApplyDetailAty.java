/*
 * Shows a fixed header title and a list of ten generated text labels, and closes when the back
 * icon is tapped. onCreate calls initView, addListener and initData in that order. initView has to
 * run first because the other two use the back and mListView fields it looks up.
 */
package com.example.callteacherapp.activity.applyGame;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.SchoolApplyDetailAdapter;
import com.example.callteacherapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SchoolApplyDetailAty extends BaseActivity implements
		View.OnClickListener {
	private TextView title;
	private ImageView back;

	private ListView mListView;
	private SchoolApplyDetailAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_applydetail);
		// If this ran after addListener or initData, back and mListView would still be null when
		// those methods use them.
		initView();
		addListener();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		mAdapter = new SchoolApplyDetailAdapter(this);
		mListView.setAdapter(mAdapter);
		List<String> dataList = new ArrayList<String>();
		// Makes ten labels by adding the numbers 0 to 9 to one fixed prefix, so the first label is
		// the prefix followed by "0" and the last by "9".
		for (int i = 0; i < 10; i++) {
			dataList.add("剑术" + i);
		}
		mAdapter.setData(dataList);
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		mListView = (ListView) findViewById(R.id.listview_schoolapplydetail);
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("宝安实验小学");
	}

	@Override
	public void onClick(View v) {
		// Only the header's back image is handled here; any other view id reaches default and does
		// nothing.
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}

	}
}
