/*
 * Shows the photos picked earlier, received as a serialized list under the "managephotos" extra,
 * in a swipeable pager and lets the user delete the photo on screen after confirming in a dialog.
 * onCreate binds the views, reads the list and then wires the listeners. onPageSelected keeps
 * currentIndex and the counter text in step with the pager. The delete step removes items from the
 * same list the adapter reads, so the pager is refreshed from it. The back key, the back button
 * and deleting the last photo all put the possibly shortened list back under the same key with
 * RESULT_OK.
 */
package com.example.callteacherapp.activity.showManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.io.Serializable;
import java.util.List;

/**
 *Description:管理已选择的照片
 */
public class ManagePickedPhotoActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	/** 显示总数的textview */
    private TextView tv_photoNums;
    /** 照片选择状态 */
    private ImageView iv_photoCheckState;
    /** 大图预览的ViewPager */
    private ViewPager vp_preview;
    /**  目前的索引 */
    private int currentIndex;
	/** pagerAdapter */
	private MyViewPagerAdapter pagerAdapter;
	/** 传递过来的已选中的相片的list*/
	private List<PhotoItem> checkedphoto;
	/** 手机屏幕信息 */
	private ScreenInfo screenInfo;
	/** 状态栏高度 */
	private int stateHeight;
	/** 用于后退的按钮 */
	private View ll_cancleforback;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_photos);
		screenInfo=new ScreenInfo(this);
		// initView must come before initData, because initData writes to tv_photoNums,
		// iv_photoCheckState and vp_preview.
		initView();
		initData();
		initlistener();
		
	}
	@Override
	protected void initView() {
		tv_photoNums = (TextView)findViewById(R.id.tv_manage_photoNums);
		iv_photoCheckState = (ImageView)findViewById(R.id.iv_manage_photoCheckState);
		vp_preview = (ViewPager)findViewById(R.id.vp_manage_preview);
		ll_cancleforback = findViewById(R.id.ll_manage_cancleforback);
	}

	private void initlistener(){
		ll_cancleforback.setOnClickListener(this);
		iv_photoCheckState.setOnClickListener(this);
		vp_preview.setOnPageChangeListener(this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// If the intent carries no extras, getExtras() returns null and this line throws; the cast
		// below is unchecked, so a list of another type fails only when an element is read as
		// PhotoItem.
		Serializable serializable = getIntent().getExtras().getSerializable("managephotos");
		checkedphoto = (List<PhotoItem>)serializable;
		// The pager opens on page 0, so the counter starts at "1/n"; an empty list shows "1/0".
		tv_photoNums.setText("1/" + checkedphoto.size());
		currentIndex = 0;
		iv_photoCheckState.setSelected(true);
		pagerAdapter = new MyViewPagerAdapter(this);
		vp_preview.setAdapter(pagerAdapter);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:/* 按返回键的时候 */
			Intent intent=new Intent();
			// The list returned is the same object this screen edited, so the caller sees any
			// deletions.
			intent.putExtra("managephotos", (Serializable)checkedphoto);
			setResult(RESULT_OK, intent);
			finish();														//结束自身
			overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// In this screen the check icon works as a delete button.
		case R.id.iv_manage_photoCheckState:				//询问后删除该相片，重新刷新数据。
			askForDeletePhotos();
			break;
		case R.id.ll_manage_cancleforback:
			Intent intent=new Intent();
			intent.putExtra("managephotos", (Serializable)checkedphoto);
			setResult(RESULT_OK, intent);
			finish();														//结束自身
			overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
			break;
		}
	}
	private void askForDeletePhotos(){
		final Dialog dialog = new Dialog(this, R.style.CommotDialog);
		View contentView = View.inflate(this, R.layout.view_ask_for_delete_photos,null);
		TextView tv_tip_massege=(TextView) contentView.findViewById(R.id.tv_tip_massege);
		tv_tip_massege.setText("确定要删除这张照片吗？");
		View.OnClickListener myClickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				switch (clickedView.getId()) {
				case R.id.tv_cancle_forask:
					dialog.dismiss();
					break;
				case R.id.tv_comfort__forask:
					// currentIndex is set by onPageSelected and stays 0 until the first page
					// change. For example, with 3 photos and the third on screen (index 2),
					// removing index 2 leaves 2 photos.
					if(checkedphoto.size()>0){
						checkedphoto.remove(currentIndex);
						if(checkedphoto.size()==0){
							back2publish();											//没有了图片，直接返回至上层页面;
						}else{
							tv_photoNums.setText("1/" + checkedphoto.size());
							// Records the new count in mcount, so getItemPosition makes the pager
							// rebuild its pages from the shortened list.
							pagerAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					}
					break;
				default:
					break;
				}
			}
		}; 
		contentView.findViewById(R.id.tv_cancle_forask).setOnClickListener(myClickListener);
		contentView.findViewById(R.id.tv_comfort__forask).setOnClickListener(myClickListener);
		dialog.setContentView(contentView);
		DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The dialog is 80% of the screen width and a third of its height; on a 1080x1920 screen
        // that is 864x640.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 8 / 10, height / 3);
        dialog.setContentView(contentView, params);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Tapping outside the dialog closes it without deleting anything.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
	}
	private void back2publish(){
		Intent intent=new Intent();
		intent.putExtra("managephotos", (Serializable)checkedphoto);
		setResult(RESULT_OK, intent);
		finish(true);														//结束自身
		overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);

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
		// Pages are counted from 0 but shown from 1, so page 2 of 5 reads "3/5".
		tv_photoNums.setText((arg0+1) + "/" + checkedphoto.size());
		PhotoItem photoItem = checkedphoto.get(arg0);
		// The icon shows the isSelect flag of the item now on screen.
		if (photoItem.isSelect()) {
			iv_photoCheckState.setSelected(true);
		} else {
			iv_photoCheckState.setSelected(false);
		}
	}
	
	
	/**
	 * Reads checkedphoto straight from the enclosing activity, so any removal there changes
	 * getCount and what instantiateItem loads.
	 */
	class MyViewPagerAdapter extends PagerAdapter{
		private Activity activity;
		/** 图片加载工具 */
		private FileBitmapMemoryCache fileBitmapMemoryCache;
		private int mcount;
		public MyViewPagerAdapter(Activity activity){
			this.activity=activity;
			// Bitmaps are sized to the screen width and to the screen height minus 96dp. At
			// density 3 on a 1920px-high screen that is 1920 - 288 = 1632.
			fileBitmapMemoryCache=new FileBitmapMemoryCache(activity, screenInfo.getWidth(), screenInfo.getHeight()-DensityUtil.dip2px(activity, 96.0F));
		}
		@Override
		public int getCount() {
			return checkedphoto == null? 0 : checkedphoto.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView view = new ImageView(activity);
			PhotoItem photoItem = checkedphoto.get(position);
			fileBitmapMemoryCache.loadBitmap(photoItem.getPath(), view);
			((ViewPager) container).addView(view);
			return view;
		}
		@Override
		public void notifyDataSetChanged() {
			mcount = getCount();//记录当前序列的个数
			super.notifyDataSetChanged();
		}
		@Override
		public int getItemPosition(Object object) {
			//notifyDataSetChanged之后，前mcount次调用返回POSITION_NONE，使这些页面重新加载
			
			int rusult = 0;
			// For example, after a deletion leaves 2 photos, mcount is 2, so the next two calls
			// return POSITION_NONE and those pages are destroyed and rebuilt. Later calls fall
			// back to the default result.
			if(mcount>0){
				mcount--;
				rusult = POSITION_NONE;
			}else{
				rusult = super.getItemPosition(object);
			}
			return rusult;
		}

	}
}
