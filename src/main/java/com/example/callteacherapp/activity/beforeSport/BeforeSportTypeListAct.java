/*
 * Lists the sport types held by the application instance and opens BeforeSport for the one tapped,
 * passing it as the sportType extra that BeforeSport reads in onCreate. onCreate calls initView
 * first because initData and addListener use the listView and back fields it sets.
 */
package com.example.callteacherapp.activity.beforeSport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.BeforeSportTypeAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;

public class BeforeSportTypeListAct extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private BeforeSportTypeAdapter typeAdapter;
	private TextView title;	
	private ImageView back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.before_sport_typelist);
		initView();
		initData();
		addListener();

	}

	@Override
	protected void initView() {
		super.initView();
		listView = (ListView) findViewById(R.id.listview_beforeSporttype);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("运动前知识");
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
	}

	@Override
	protected void initData() {
		super.initData();
		typeAdapter = new BeforeSportTypeAdapter(this);
		listView.setAdapter(typeAdapter);
		// The types are read once when this screen is created, so the list shows whatever the
		// application object holds at that moment.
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
		// This plain list has no header row, so position is used as the item index as it is.
		// BeforeSport, by contrast, subtracts one.
		Intent intent = new Intent(this,BeforeSport.class);
		// BeforeSport reads this value back with getSerializable under the same key and casts it
		// to SportType, so the key names must stay the same.
		intent.putExtra("sportType", typeAdapter.getItem(position));
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		// Only the back image closes the screen; other ids do nothing.
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}

	}

}
