/*
 * Lists the sport types kept by BaseApplication and, when one is tapped, opens ActionVideo with
 * that type stored under "sportTypeActionVideo". onCreate runs initView, initData and addListener
 * in that order, so the views exist before the adapter and listeners are attached.
 */
package com.example.callteacherapp.activity.actionVideo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.ActionVideoTypeAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;

/**
 * 动作要领视频选择视频运动类型页面
 */
public class ActionVideoTypeListAct extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private TextView title;
	private ImageView back;
	private ActionVideoTypeAdapter typeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_video_typelist);
		initView();
		initData();
		addListener();

	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview_actionVideotype);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		// The title is a fixed string here, unlike ActionVideo, which takes it from the sport
		// type.
		title.setText("动作要领视频");
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
	}

	@Override
	protected void initData() {
		super.initData();
		typeAdapter = new ActionVideoTypeAdapter(this);
		listView.setAdapter(typeAdapter);
		// Data comes from the application-wide sport type list.
		typeAdapter.setData(BaseApplication.getInstance().getSportTypes());
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, ActionVideo.class);
		// ActionVideo reads this exact key with getSerializable and casts it to SportType, so the
		// key and type must stay matched.
		intent.putExtra("sportTypeActionVideo", typeAdapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			// Back image closes only this screen.
			finish();
			break;
		default:
			break;
		}
	}

}
