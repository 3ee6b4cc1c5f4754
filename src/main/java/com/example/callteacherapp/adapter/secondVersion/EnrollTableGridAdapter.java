/*
 * Shows a list of PhotoItem entries as square grid cells, each sized to the column width passed to
 * the constructor. getView inflates a cell layout only when no recycled view is given, and
 * attaches a Holder that finds the child views and sizes them once. Each call then hides the tip
 * overlay and loads the item's URL into the image view at columnWidth by columnWidth.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

public class EnrollTableGridAdapter extends ListItemAdapter<PhotoItem> {
	
	private final static String TAG = EnrollTableGridAdapter.class.getSimpleName();

	private ScreenInfo screenInfo;
	
	private Activity mActivity;
	
	/**
	 * Cell side length in pixels, since it is passed straight to LayoutParams and to the image
	 * loader as both width and height.
	 */
	private int columnWidth;

	public EnrollTableGridAdapter(Activity mActivity, int columnWidth) {
		super(mActivity);
		screenInfo = new ScreenInfo(mActivity);
		this.mActivity = mActivity;
		this.columnWidth = columnWidth;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// Recycled views keep their Holder in the tag, so inflating and sizing happen once per
		// cell view.
		if (contentView == null) {
			contentView = LayoutInflater.from(mcontext).inflate(
					R.layout.view_album_image, parent, false);
			Holder holder = new Holder(contentView);
			contentView.setTag(holder);
		}
		Holder holder = (Holder) contentView.getTag();
		//联网去取图
		updataMyImage(position, holder);

		return contentView;
	}


	/**
	 * 隐藏备注并加载图片
	 * 
	 * @param position
	 * @param holder
	 */
	private void updataMyImage(int position, Holder holder) {
		
		holder.rl_album_tip_content.setVisibility(View.VISIBLE);
		PhotoItem photoItem = getItem(position);
		// The tip container ends up GONE for every item, so only the image shows.
		holder.rl_album_tip_content.setVisibility(View.GONE);
		NewImageLoadTool.imageload2(mActivity, photoItem.getUrl(), holder.iv_image, R.drawable.fail, R.drawable.pic, TAG, columnWidth, columnWidth);
	}

	class Holder {

		LinearLayout ll_imageContent;

		ImageView iv_image;

		RelativeLayout rl_album_tip_content;

		TextView tv_album_tip;// 页面中显示的备注

		ImageView iv_album_delete;


		public Holder(View v) {
			ll_imageContent = (LinearLayout) v
					.findViewById(R.id.ll_album_imageContent);
			iv_image = (ImageView) v.findViewById(R.id.iv_album_image);
			rl_album_tip_content = (RelativeLayout) v
					.findViewById(R.id.rl_album_tip_content);
			tv_album_tip = (TextView) v.findViewById(R.id.tv_album_tip);
			
			// Forces a square image: a columnWidth of 200 gives a 200×200 image.
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(columnWidth, columnWidth);
			iv_image.setLayoutParams(imgParams);
			
			// The tip takes the full column height and only as much width as its content needs.
			FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, columnWidth);
			rl_album_tip_content.setLayoutParams(tipParams);
			
			iv_album_delete = (ImageView) v.findViewById(R.id.iv_album_delete);

			DebugLog.userLog("test--Holder", "" + columnWidth);
		}

	}

}
