/*
 * Builds the "Manager" screen: a back button that closes the screen and a four-row list that opens
 * other screens. In onCreate, initView looks up the views and sets the context field, and
 * addListener wires the back button. Each row is then built from the same index in three parallel
 * arrays (icon, label, trailing image) and bound through a SimpleAdapter. A tap's list position
 * picks the activity to start, so the order of texts and the switch cases must stay aligned.
 */
package com.example.callteacherapp.activity.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.ActionActivity;
import com.example.callteacherapp.activity.secondVersion.MyJoiningGameActy;
import com.example.callteacherapp.activity.secondVersion.MyLessonsActy;
import com.example.callteacherapp.activity.secondVersion.MyTopicAty;
import com.example.callteacherapp.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Manager extends BaseActivity
{
	/**
	 * Leading icon for each row, matched by index to texts, so it needs at least as many entries
	 * as texts.
	 */
	private int[] imgs1 = new int[] { R.drawable.guanli_wodekecheng, R.drawable.guanli_wodehuodong, R.drawable.guanli_wodesaishi,
			R.drawable.guanli_wodehuati };
	/**
	 * Trailing image for each row, the same drawable in every row; it is also read by index up to
	 * texts.length.
	 */
	private int[] imgs2 = new int[] { R.drawable.lingduibaoming_xuanze, R.drawable.lingduibaoming_xuanze, R.drawable.lingduibaoming_xuanze, R.drawable.lingduibaoming_xuanze };
	// "我的课程" "我的活动" "我的赛事" "我的话题"
	private String[] texts = new String[] { "我的课程", "我的活动", "我的赛事", "我的话题" };
	/**
	 * One map per row, with keys "textstr", "imgstr1" and "imgstr2" that the adapter's from-array
	 * below reads.
	 */
	private List<Map<String, Object>> oList;
	private Context context;
	private ListView listview;
	private ImageView back;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager);
		// initView must run first: addListener uses back, and the adapter below uses context,
		// which initView sets and would otherwise be null.
		initView();
		addListener();
		oList = new ArrayList<Map<String, Object>>();
		// texts drives the row count, so with 4 labels there are 4 rows and indexes 0 to 3 into
		// both image arrays.
		for (int i = 0; i < texts.length; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("textstr", texts[i]);
			map.put("imgstr1", imgs1[i]);
			map.put("imgstr2", imgs2[i]);
			oList.add(map);
		}
		// The from-keys map in order onto the view ids, so "imgstr1" goes to image_manager,
		// "textstr" to tv_managerText and "imgstr2" to image_.
		SimpleAdapter simAdapter = new SimpleAdapter(context, oList, R.layout.manager_listitem, new String[] { "imgstr1", "textstr", "imgstr2" }, new int[] { R.id.image_manager,
				R.id.tv_managerText, R.id.image_ });

		listview.setAdapter(simAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Positions follow the texts order: 0 lessons, 1 activities, 2 games, 3 topics;
				// any other position does nothing.
				switch (position)
				{
				case 0:
					startActivity(new Intent(context, MyLessonsActy.class));
					break;
				case 1:
					startActivity(new Intent(context, ActionActivity.class));
					break;
				case 2:
					startActivity(new Intent(context, MyJoiningGameActy.class));
					break;
				case 3:
					startActivity(new Intent().setClass(context, MyTopicAty.class));
					break;
				}
			}
		});
	}

	@Override
	protected void addListener()
	{
		back.setOnClickListener(onclick);
		super.addListener();

	}

	@Override
	protected void initView()
	{
		back = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		title.setText("管理");
		listview = (ListView) findViewById(R.id.manage_listview);
		context = this;
		super.initView();
	}

	private View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.back_title_header_back_img:
				finish();
				break;
			}
		}
	};
}
