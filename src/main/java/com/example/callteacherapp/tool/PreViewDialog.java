/*
 * Shows a list of image URLs as pages of a ViewPager inside a full-width dialog at the top of the
 * screen, with a "current / total" counter and close, back and next buttons. The constructor
 * copies the URLs and builds the views. onPageSelected keeps currentIndex, the counter and the
 * visibility of the back and next buttons in step with the visible page. The inner adapter creates
 * one ImageView per page and loads a URL sized to the screen into it.
 */
package com.example.callteacherapp.tool;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class PreViewDialog implements View.OnClickListener, ViewPager.OnPageChangeListener  {
	private Dialog dialog;
	private List<String> imageurls = new ArrayList<String>();
	private ScreenInfo screenInfo;
	private ViewPager image_bg;
	private TextView tv_count_all;
	private TextView tv_count_index;
	private View iv_close;
	private View iv_back;
	private View iv_next;
	private String TAG;
	private Activity mActivity;

	public PreViewDialog(Activity Activity,List<String> date,String TAG) {
		this.mActivity=Activity;
		screenInfo = new ScreenInfo(mActivity);
		// Copies the given URLs into this dialog's own list, so later changes to the caller's list
		// do not affect the pager.
		imageurls.addAll(date);
		this.TAG=TAG;
		initLookPicDialog();
	}

	private void initLookPicDialog() {
		dialog = new Dialog(mActivity, R.style.CommotDialog);
		View dialogview = View.inflate(mActivity,
				R.layout.look_picture_popu, null);
		// The dialog is as wide as the screen and three fifths as tall, so 1080px wide gives 648px
		// high.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				screenInfo.getWidth(), screenInfo.getWidth() * 3 / 5);
		image_bg = (ViewPager) dialogview.findViewById(R.id.image_bg);
		tv_count_index = (TextView) dialogview.findViewById(R.id.tv_count_index);
		tv_count_all= (TextView) dialogview.findViewById(R.id.tv_count_all);
		
		iv_close = dialogview.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		
		iv_back=dialogview.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		iv_next=dialogview.findViewById(R.id.iv_next);
		iv_next.setOnClickListener(this);
		
		// Starts on the first page, so the back button is hidden until the page changes.
		tv_count_index.setText("1");
		tv_count_all.setText("/"+imageurls.size());
		
		iv_back.setVisibility(View.GONE);
		
		image_bg.addOnPageChangeListener(this);
		ShowViewPagerAdapter2 pagerAdapter2 = new ShowViewPagerAdapter2();
		image_bg.setAdapter(pagerAdapter2);
		dialog.setContentView(dialogview, params);
		dialog.getWindow().setGravity(Gravity.TOP);
	}

	public void showMyDialog() {
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dialog.dismiss();
			break;
		case R.id.iv_next:
			if(currentIndex++<imageurls.size()){
				image_bg.setCurrentItem(currentIndex);
			}
			break;
		case R.id.iv_back:
			if(currentIndex-->=0){
				image_bg.setCurrentItem(currentIndex);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Zero-based index of the visible page, set in onPageSelected and used by the back and next
	 * buttons.
	 */
	private int currentIndex;
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Shows the index plus one, so page 0 of 5 reads "1" with "/5". Back is hidden on the first
	 * page and next on the last; for a single image both are hidden.
	 */
	@Override
	public void onPageSelected(int position) {
		currentIndex=position;
		tv_count_index.setText(position+1+"");
		
		tv_count_all.setText("/"+imageurls.size());
		if(position==0){
			iv_back.setVisibility(View.GONE);
		}else{
			iv_back.setVisibility(View.VISIBLE);
		}
		if(position==imageurls.size()-1){
			iv_next.setVisibility(View.GONE);
		}else{
			iv_next.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 放大显示图片
	 */
	class ShowViewPagerAdapter2 extends PagerAdapter {

		@Override
		public int getCount() {
			return imageurls == null ? 0 : imageurls.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(mActivity);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			String itme = imageurls.get(position);
			// Asks for an image sized to the screen; the two drawables and TAG are passed on to
			// ImageLoadTool.
			String dealWithUrl = NewImageLoadTool.dealWithUrl(itme,
					screenInfo.getWidth(), screenInfo.getHeight());
			ImageLoadTool.loadImg(mActivity, dealWithUrl, R.drawable.fail,
					R.drawable.pic, TAG, imageView);
			((ViewPager) container).addView(imageView);
			return imageView;
		}
		
		/**
		 * Number of items still due for rebuilding after the last notifyDataSetChanged.
		 */
		private int mcount;
		@Override
		public void notifyDataSetChanged() {
			mcount = getCount();
			super.notifyDataSetChanged();
		}

		/**
		 * After each refresh, the next mcount calls return POSITION_NONE, which makes the pager
		 * throw away existing pages and create them again; after that it falls back to the default
		 * result.
		 */
		@Override
		public int getItemPosition(Object object) {
			if ( mcount > 0) {
				mcount--;
				return POSITION_NONE;
			}

			return super.getItemPosition(object);
		}

	}

}
