/*
 * Shows the enrollment photos passed in the "signup_photo" extra as a four-column grid and opens a
 * full-screen preview when one is tapped. onCreate reads the extra, then calls initView, initData
 * and addListener in that order: initData needs the views found by initView and the photo string,
 * and addListener uses the adapter that initData creates. When no web URLs are found, a tip is
 * shown instead of the grid.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.adapter.secondVersion.EnrollTableGridAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛事报名详情
 */
public class GameEnrollDetailActivity extends BaseActivity implements
		OnClickListener {

	private TextView tv_title;
	private TextView tv_enroll_tip;
	private GridView gv_enroll_detail;
	/**
	 * Pixel width of each grid cell: the screen width minus 35dp, split into four columns. For
	 * example, a 1080px screen at 3x density gives (1080 - 105) / 4 = 243, since integer division
	 * drops the remainder.
	 */
	private int columnWidth;
	private List<PhotoItem> enrollPhotos;
	private String signup_photo;
	private EnrollTableGridAdapter addImageGridAdapter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_game_enrolldetail);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the key is missing this yields "", and if there are no extras at all the field
			// stays null. initData handles both cases as "no photos".
			signup_photo = bundle.getString("signup_photo", "");
		}
		initView();
		initData();
		addListener();
		tv_title.setText("报名详情");
	}

	@Override
	protected void initView() {
		super.initView();
		gv_enroll_detail = (GridView) findViewById(R.id.gv_enroll_detail);
		tv_enroll_tip = (TextView) findViewById(R.id.tv_enroll_tip);
		tv_title = (TextView) findViewById(R.id.back_title_header_title_text);
	}

	@Override
	protected void initData() {
		super.initData();
		ScreenInfo screenInfo = new ScreenInfo(this);
		columnWidth = (screenInfo.getWidth() - DensityUtil.dip2px(this, 35)) / 4;
		enrollPhotos = new ArrayList<PhotoItem>();
		if (signup_photo != null && !TextUtils.isEmpty(signup_photo)) {
			// The pipe is escaped because split takes a regex. Empty trailing entries are dropped,
			// and only entries beginning with "http:" or "https:" become photos.
			String[] photos = signup_photo.split("\\|");
			for (int i = 0; i < photos.length; i++) {
				if (photos[i].startsWith("http:") || photos[i].startsWith("https:")) {
					PhotoItem photo = new PhotoItem(-1, "", photos[i], 0);
					enrollPhotos.add(photo);
				}
			}
		}

		addImageGridAdapter = new EnrollTableGridAdapter(this, columnWidth);
		// 判断是否有图片
		if (enrollPhotos.size() > 0) {
			tv_enroll_tip.setVisibility(View.GONE);
			addImageGridAdapter.setmList(enrollPhotos);
			gv_enroll_detail.setAdapter(addImageGridAdapter);
		} else {
			tv_enroll_tip.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		findViewById(R.id.back_title_header_back_img).setOnClickListener(this);

		gv_enroll_detail.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<PhotoItem> mList = addImageGridAdapter.getmList();
				if (mList.size() == 0) {
					return;
				}
				List<String> imageUrls = new ArrayList<String>();
				for (PhotoItem photoItem : mList) {
					// The bitmap is cleared on each item while the URLs are collected in grid
					// order, so the preview gets only plain strings.
					photoItem.setBitmap(null);
					imageUrls.add(photoItem.getUrl());
				}
				Intent intent = new Intent(GameEnrollDetailActivity.this,
						PhotosPreviewActivity.class);
				Bundle b = new Bundle();
				// The cast holds because imageUrls was created as an ArrayList. The index lets the
				// preview open on the tapped photo.
				b.putStringArrayList("imageUrls", (ArrayList<String>) imageUrls);
				b.putInt("index", position);
				intent.putExtras(b);
				startActivity(intent);

				// The SDK string is parsed to an API level, and the fade transition is applied
				// only from level 5 up.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					overridePendingTransition(R.anim.in_from_alpha,
							R.anim.out_from_alpha);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Only the header back image is handled, and it simply closes this screen.
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}

	}

}
