/*
 * Shows one album's photos in a grid for picking, then hands the picks back. onCreate takes the
 * album and limit from the intent extras, builds the views and creates the grid adapter, which
 * holds the selection. Preview opens PreviewPhotoActivity with the selected map. On its result,
 * this activity copies each returned select flag onto the grid's items and keeps only those still
 * selected. Confirm closes the album list screen, broadcasts the picked items as a list under the
 * action PublishShow.ForGetPhotos, and finishes.
 */
package com.example.callteacherapp.prickphotos;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.AppManager;
import com.example.callteacherapp.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PickPhotosActivity extends BaseActivity implements View.OnClickListener
{

	private PhotoAlbum photoAlbumExtra;
	private String photoAlbumTitle;
	private GridView gv_pickphoto;
	private PickPhotoGridAdapter photoGridAdapter;
	private List<PhotoItem> photolist;
	private TextView tv_preview;
	private TextView tv_confirm;
	private TextView tv_Albumtitle;
	private TextView tv_picktip;
	private int count;
	private LruCache<String, Bitmap> mMemoryCache;
	/**
	 * Request code that matches preview results in onActivityResult.
	 */
	private final static int TURN2PREVIEWPHOTOS = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_photos);

		Bundle bundle = getIntent().getExtras();
		photoAlbumExtra = (PhotoAlbum) bundle.get("clickAlbum");
		// getInt returns 0 when the extra is absent, which the adapter treats as no limit.
		count = bundle.getInt("currentcount");
		// Without an album, photolist and the title stay null.
		if (photoAlbumExtra != null)
		{

			photoAlbumTitle = photoAlbumExtra.getName();
			photolist = photoAlbumExtra.getBitList();

		}

		initView();
		initData();
		addlistener();
	}

	private void addlistener()
	{

		gv_pickphoto.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
			}

		});

		tv_preview.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);

		findViewById(R.id.ll_cancleforback).setOnClickListener(this);
		findViewById(R.id.tv_cancle_pickPhotoAlbum).setOnClickListener(this);
	}

	@Override
	protected void initData()
	{

		// The confirm text view is passed as checkednum, and the tip view shows the pick count;
		// the adapter also attaches its own scroll listener to the grid.
		photoGridAdapter = new PickPhotoGridAdapter(this, photolist, tv_confirm, tv_picktip, count, gv_pickphoto);

		gv_pickphoto.setAdapter(photoGridAdapter);

		tv_Albumtitle.setText(photoAlbumTitle);
	}

	@Override
	protected void initView()
	{
		gv_pickphoto = (GridView) findViewById(R.id.gv_pickphoto);
		tv_preview = (TextView) findViewById(R.id.tv_preview);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		tv_Albumtitle = (TextView) findViewById(R.id.tv_Albumtitle);
		tv_picktip = (TextView) findViewById(R.id.tv_picktip);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == TURN2PREVIEWPHOTOS)
		{
			if (resultCode == RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				// Keys are grid positions, so each one indexes the adapter's current list.
				Map<Integer,PhotoItem> checkedMap = (Map<Integer, PhotoItem>) bundle
						.getSerializable("checkedlist");
				List<PhotoItem> adapterList = photoGridAdapter.getmList();
				
				Map<Integer, PhotoItem> hashmap = new HashMap<Integer, PhotoItem>();
				
				Set<Map.Entry<Integer, PhotoItem>> entrySet = checkedMap.entrySet();
				
				for(Map.Entry<Integer, PhotoItem> entry :entrySet)
				{
					Integer index = entry.getKey();
					PhotoItem checkedItem = entry.getValue();
					PhotoItem photoItem = adapterList.get(index);
					// The flag is copied onto the grid's own item because items returned through
					// the intent arrive as separate deserialized objects.
					boolean select = checkedItem.isSelect();
					photoItem.setSelect(select);
					if(select)
					{
						// Only entries still selected are kept; if positions 2 and 5 return and 5
						// was unselected in the preview, the new map holds just 2.
						hashmap.put(index, checkedItem);
					}
				}
				photoGridAdapter.setCheckedMap(hashmap);
				
				// Makes the grid rebuild its rows with the updated flags and map.
				photoGridAdapter.notifyDataSetInvalidated();
		
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_cancle_pickPhotoAlbum:
			
			AppManager appManager = AppManager.getInstance();
			// Closing both this screen and the album list returns the user to whatever opened the
			// album list.
			appManager.killActivity(GetPhotoActivity.class);
			finish(true);
			
			break;
		case R.id.ll_cancleforback:
			finish();
			break;

		// 预览当前被选中的照片
		case R.id.tv_preview:
			Map<Integer, PhotoItem> checkedMap = photoGridAdapter.getCheckedMap();

			// Preview opens only when at least one photo is selected.
			if (checkedMap.size() > 0)
			{
				Intent intent = new Intent(this, PreviewPhotoActivity.class);
				// The cast works because the adapter's map here is a HashMap, which is
				// Serializable.
				intent.putExtra("checkedlist", (Serializable) checkedMap);
				startActivityForResult(intent, TURN2PREVIEWPHOTOS);
			}
			break;
		case R.id.tv_confirm:
			back2publish();
			break;
		}
	}

	private void back2publish()
	{
		AppManager appManager = AppManager.getInstance();
		appManager.killActivity(GetPhotoActivity.class);
		
		Map<Integer, PhotoItem> checked = photoGridAdapter.getCheckedMap();
		List<PhotoItem> photoslist = new ArrayList<PhotoItem>();
		
		// Picks are collected in the map's iteration order, which a HashMap does not tie to grid
		// order.
		Set<Map.Entry<Integer, PhotoItem>> entrySet = checked.entrySet();
		
		for(Map.Entry<Integer, PhotoItem> entry :entrySet)
		{

			Integer key = entry.getKey();
			PhotoItem value = entry.getValue();
			photoslist.add(value);
		}
		
		Intent intent = new Intent();
		intent.putExtra("photoslist", (Serializable) photoslist);
		intent.setAction("PublishShow.ForGetPhotos");
		// The picks leave as a broadcast rather than an activity result, so a receiver registered
		// for this action must read the photoslist extra.
		sendBroadcast(intent);
		
		
		finish(true);

	}

}
