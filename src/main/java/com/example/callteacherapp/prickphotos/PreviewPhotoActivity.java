/*
 * Shows the photos chosen in a picker full screen, one per page, and lets the user tick or untick
 * each one. initData turns the "checkedlist" map extra into selectedlist, which the pager adapter
 * and the page listener both index by pager position, so the list must exist before the adapter is
 * set. Ticks are flipped on the PhotoItem objects that the map and the list share. Going back
 * returns the whole map as the result, while confirming closes the picker screens and broadcasts
 * only the still-ticked photos.
 */
package com.example.callteacherapp.prickphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.HX.photoview.PhotoView;
import com.example.callteacherapp.base.AppManager;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.HackyViewPager;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PreviewPhotoActivity extends BaseActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	private TextView tv_photoNums;
	private ImageView iv_photoCheckState;
	private HackyViewPager vp_preview;
	private View ll_cancleforback;
	private Button btn_confirm_inpreview;
	// 源数据列表
	private List<selectedItem> selectedlist;
	private MyViewPagerAdapter pagerAdapter;
	private ScreenInfo screenInfo;
	private int stateHeight;// 状态栏的高度
	/**
	 * Keys travel with each page in selectedItem so the page's entry can be found here again; on
	 * back the map is returned unfiltered.
	 */
	private Map<Integer, PhotoItem> checkedMap;
	/**
	 * Stays 0 for the first page until onPageSelected updates it.
	 */
	private int currentIndex;// 当前viewpager页面的position

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_photos);
		screenInfo=new ScreenInfo(this);
		initView();
		initData();
		initlistener();
	}

	@Override
	protected void initView() {
		tv_photoNums = (TextView) findViewById(R.id.tv_photoNums);
		iv_photoCheckState = (ImageView) findViewById(R.id.iv_photoCheckState);
		vp_preview = (HackyViewPager) findViewById(R.id.vp_preview);
		ll_cancleforback=findViewById(R.id.ll_cancleforback);
		btn_confirm_inpreview=(Button) findViewById(R.id.btn_confirm_inpreview);
	}

	private void initlistener() {
		ll_cancleforback.setOnClickListener(this);
		btn_confirm_inpreview.setOnClickListener(this);
		iv_photoCheckState.setOnClickListener(this);
		vp_preview.setOnPageChangeListener(this);
		
	}

	@Override
	protected void initData() {
		// getExtras() is used directly, so the starting Intent must carry a "checkedlist"
		// Map<Integer, PhotoItem>; the cast is unchecked.
		Serializable serializable = getIntent().getExtras().getSerializable(
				"checkedlist");
		
		checkedMap = (Map<Integer, PhotoItem>) serializable;
		selectedlist = new ArrayList<PreviewPhotoActivity.selectedItem>();
		Set<Map.Entry<Integer, PhotoItem>> sets = checkedMap.entrySet();
		// Page order follows the map's iteration order: if it yields keys 3 then 7, page 0 holds
		// key 3 and page 1 holds key 7.
		for (Map.Entry<Integer, PhotoItem> entry : sets) {
			selectedlist.add(new selectedItem(entry.getValue(), entry.getKey()));
		}
		// The first page is shown as ticked without checking its flag; an empty map shows "1/0"
		// and the pager gets no pages.
		tv_photoNums.setText("1" + "/" + checkedMap.size());
        iv_photoCheckState.setSelected(true);
		
		pagerAdapter = new MyViewPagerAdapter(this);
		vp_preview.setAdapter(pagerAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_cancleforback:
			Intent intent = new Intent();
			intent.putExtra("checkedlist", (Serializable) checkedMap);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_photoCheckState://打钩或者取消打钩
			// The PhotoItem fetched by key is the same object held in selectedlist, so the flip is
			// seen by back2publish's filter and by the map returned on back.
			selectedItem selectedItem = selectedlist.get(currentIndex);
			PhotoItem photoItem = checkedMap.get(selectedItem.getIndex());
			boolean select = photoItem.isSelect();
			if (select) {
				iv_photoCheckState.setSelected(false);
			} else
				iv_photoCheckState.setSelected(true);
			photoItem.setSelect(!select);
			break;
		case R.id.btn_confirm_inpreview:
			 back2publish();
			break;
		default:
			break;
		}

	}
    /**
     * 回到编写日志页面
     */
	private void back2publish() {
		AppManager instance = AppManager.getInstance();
		// Closes both picker screens registered in AppManager before this one finishes.
		instance.getActivity(GetPhotoActivity.class).finish();
		instance.getActivity(PickPhotosActivity.class).finish();
		List<PhotoItem> photoslist=new ArrayList<PhotoItem>();
		for (selectedItem selectedItem : selectedlist) {
			PhotoItem photoitem = selectedItem.getPhotoitem();
			if (photoitem.isSelect()) {//去掉那些没有被选中的照片item
				photoslist.add(photoitem);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("photoslist", (Serializable) photoslist);
		// The list is delivered by broadcast to receivers of this action rather than through
		// setResult, in page order.
		intent.setAction("PublishShow.ForGetPhotos");
		sendBroadcast(intent);
		finish(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		currentIndex = arg0;
		// Counter is 1-based: position 2 of 5 items shows "3/5".
		tv_photoNums.setText(arg0+1 + "/" + selectedlist.size());
		selectedItem selectedItem = selectedlist.get(currentIndex);
		PhotoItem photoItem = selectedlist.get(arg0).getPhotoitem();
		if(photoItem.isSelect()){
			iv_photoCheckState.setSelected(true);	
		}else
		iv_photoCheckState.setSelected(false);
	}

	/**
	 * Builds one zoomable PhotoView per selectedlist entry, reading the list from the enclosing
	 * activity.
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		private Activity activity;
		private FileBitmapMemoryCache fileBitmapMemoryCache;

		public MyViewPagerAdapter(Activity context) {
			this.activity = context;
			// Decode bounds are screen width by screen height minus 96dp; if dip2px gives 288px at
			// density 3, a 1080x1920 screen yields 1080x1632.
			fileBitmapMemoryCache = new FileBitmapMemoryCache(
					activity,
					screenInfo.getWidth(),
					screenInfo.getHeight()-DensityUtil.dip2px(context, 96.0F));
		}

		@Override
		public int getCount() {
			return selectedlist == null ? 0 : selectedlist.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			// instantiateItem returns the view itself as the page key, so identity comparison
			// matches them.
			return view == o;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {

			PhotoView imageView = new PhotoView(activity);
			PhotoItem photoItem = selectedlist.get(position).getPhotoitem();
			fileBitmapMemoryCache.loadBitmap(photoItem.getPath(),imageView);
			((ViewPager) container).addView(imageView);
			return imageView;
		}
	}

	/**
	 * Pairs a photo with its checkedMap key so a pager position can be mapped back to its map
	 * entry.
	 */
	class selectedItem {
		private PhotoItem photoitem;
		private int index;

		public PhotoItem getPhotoitem() {
			return photoitem;
		}

		public void setPhotoitem(PhotoItem photoitem) {
			this.photoitem = photoitem;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public selectedItem(PhotoItem photoitem, int index) {
			super();
			this.photoitem = photoitem;
			this.index = index;
		}
	}

}
