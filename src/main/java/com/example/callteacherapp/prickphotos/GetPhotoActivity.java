/*
 * Shows the device's photo albums as a list and opens PickPhotosActivity for the album the user
 * chooses. onCreate reads the selection limit and a flag from the intent, then initView finds the
 * list. initData then loads the albums, puts an album of recent photos at the head, and sets up
 * the adapter and listeners. When the flag is set, which is its default, initData also opens the
 * picker directly on the recent album, and this list stays underneath to return to. Album covers
 * come from a thumbnail cache that scales them to fit a 50dp square.
 */
package com.example.callteacherapp.prickphotos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.util.DensityUtil;

import java.util.Calendar;
import java.util.List;

public class  GetPhotoActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener
{

	/**
	 *这个类是为了获取手机照片
	 */
	
	private ListView lv_photoGroups;
	private List<PhotoAlbum> aibumList;
	private int count;
	private boolean is2PickPhotoActivity;
	private MicBitmapMemoryCache bitmapMemoryCache;
	
	private PhotoAlbumListAdapter albumListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getphoto_from_system);
		bitmapMemoryCache = new MicBitmapMemoryCache(this, DensityUtil.dip2px(this, 50), DensityUtil.dip2px(this, 50));
		/** 获取上下文传来的参数*/
		Intent intent = getIntent();
		// currentcount defaults to 9 when the caller sends none; it is the selection limit passed
		// on to the picker.
		count = intent.getIntExtra("currentcount", 9);
		is2PickPhotoActivity = intent.getBooleanExtra("is2PickPhotoActivity", true);
		// initView must run first because initData uses lv_photoGroups.
		initView();
		initData();
	}

	@Override
	protected void initData()
	{
		aibumList = GetPhotosPathUtil.getPhotoAlbum(this);
		Calendar myCalendar = Calendar.getInstance();
		// The recent window starts two calendar months before the current time.
		myCalendar.add(Calendar.MONTH, -2);
		//第一个参数，开始的时间，第二个参数，结束的时间，默认设置为0，即把所有照片都加进去
		PhotoAlbum photoAlbum = GetPhotosPathUtil.getPhotosOfLate(myCalendar.getTimeInMillis(),0,this);
		// Inserting at index 0 keeps list positions equal to aibumList indices, with the recent
		// album first.
		aibumList.add(0, photoAlbum);
		
		/**最近的照片是默认显示*/
		if(is2PickPhotoActivity)
		{
			/** 如果是1对多的多选，就直接跳转到多选页面，如果是1对1的单选，就需要选择照片框了*/
			Intent intent = new Intent(this,PickPhotosActivity.class);
			intent.putExtra("clickAlbum", photoAlbum);
			intent.putExtra("currentcount", count);
			// Setup continues after this call, so the album list is ready when the user backs out
			// of the picker.
			startActivity(intent);
		}
		albumListAdapter = new PhotoAlbumListAdapter(this, aibumList);
		lv_photoGroups.setAdapter(albumListAdapter);
		
		lv_photoGroups.setOnItemClickListener(this);
		findViewById(R.id.tv_cancle_pickPhotoAlbum).setOnClickListener(this);
		
	}

	@Override
	protected void initView()
	{
		lv_photoGroups = (ListView) findViewById(R.id.lv_photoGroups);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_cancle_pickPhotoAlbum:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		Intent intent = new Intent(this,PickPhotosActivity.class);
		// position indexes aibumList directly because the adapter was built on that same list.
		intent.putExtra("clickAlbum", aibumList.get(position));
		intent.putExtra("currentcount", count);
		startActivity(intent);
	}
	
	class PhotoAlbumListAdapter extends ListItemAdapter<PhotoAlbum>
	{

		public PhotoAlbumListAdapter(Context mcontext, List<PhotoAlbum> list)
		{
			super(mcontext);
			setmList(list);
		}

		@Override
		public View getView(int position, View contentview, ViewGroup arg2)
		{
			
			// A row is inflated only when no recycled view is given; the holder is then always
			// read back from the view's tag.
			Holder holder = null;
			if(contentview == null)
			{
				contentview = View.inflate(mcontext, R.layout.view_item_photos, null);
				holder = new Holder(contentview);
				contentview.setTag(holder);
			}
			holder =(Holder) contentview.getTag();
			PhotoAlbum item = (PhotoAlbum) getItem(position);
			// The position tag lets the cache's background task drop its bitmap if this recycled
			// ImageView has since been bound to another row.
			holder.iv_firstphoto.setTag(position);
			// getBitmap supplies the image id that the cache uses both as its key and for the
			// thumbnail lookup.
			bitmapMemoryCache.loadBitmap(item.getBitmap(), holder.iv_firstphoto,position);
			holder.tv_phototitle.setText(item.getName());
			holder.tv_photonum.setText("（"+item.getCount()+"）");
			
			return contentview;
		}
		
		class Holder
		{
			private ImageView iv_firstphoto;
			private TextView tv_phototitle;
			private TextView tv_photonum;
			public Holder(View v)
			{
				iv_firstphoto = (ImageView) v.findViewById(R.id.iv_firstphoto);
				tv_phototitle = (TextView) v.findViewById(R.id.tv_phototitle);
				tv_photonum = (TextView) v.findViewById(R.id.tv_photonum);
			}
		}
		
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
}
