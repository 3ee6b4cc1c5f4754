/*
 * Adapter for a row of pickable photos. Each item is a 90 x 120 dp tile with a 10 dp left margin;
 * its bitmap comes from a MicBitmapMemoryCache built for that same tile size, keyed by the photo's
 * id. A selected photo shows a checked tag and a white overlay. Each row's Holder is stored in the
 * view's tag so recycled views skip the lookups.
 */
package com.example.callteacherapp.GroupchatRoom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.prickphotos.MicBitmapMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.util.DensityUtil;

public class Hlv_PickImageAdapter extends ListItemAdapter<PhotoItem> {

	private int pickNum =0;
	public Hlv_PickImageAdapter(Context mcontext) {
		super(mcontext);
		// The context is cast to Activity, so this adapter must be created with an Activity
		// context; any other context throws ClassCastException.
		micBitmapMemoryCache = new MicBitmapMemoryCache((Activity) mcontext,DensityUtil.dip2px(mcontext, 90),DensityUtil.dip2px(mcontext, 120));
	}
	private MicBitmapMemoryCache micBitmapMemoryCache;			//图片缓存处理工具
	
	@Override
	public View getView(int position, View contentview, ViewGroup parent) {
		if (contentview==null) {
			contentview = View.inflate(mcontext, R.layout.view_item_pick_photo, null);
			Holder holder = new Holder(contentview);
			contentview.setTag(holder);
		}
		Holder holder = (Holder) contentview.getTag();
		PhotoItem photoItem = getItem(position);
		// The image view is tagged with its current position before loadBitmap receives the same
		// position, so a recycled view carries the row it is now bound to.
		holder.iv_item_photo.setTag(position);
		micBitmapMemoryCache.loadBitmap(photoItem.getPhotoID(), holder.iv_item_photo, position);
		// Both branches set the check tag and the overlay, because a recycled view may still show
		// the state of a photo bound earlier.
		if(photoItem.isSelect()){
			holder.iv_checktag.setSelected(true);
			holder.v_white.setVisibility(View.VISIBLE);
		}else {
			holder.iv_checktag.setSelected(false);
			holder.v_white.setVisibility(View.GONE);
		}
		return contentview;
	}
	
	class Holder{
		private RelativeLayout rl_pick_image_item;
		private ImageView iv_item_photo;
		private ImageView iv_checktag;
		private View v_white;
		public Holder(View v) {
			rl_pick_image_item = (RelativeLayout)v.findViewById(R.id.rl_pick_image_item);
			iv_item_photo = (ImageView) v.findViewById(R.id.iv_item_photo);
			iv_checktag = (ImageView) v.findViewById(R.id.iv_checktag);
			v_white = v.findViewById(R.id.v_white);
			// The tile size is applied in code to each newly inflated item, matching the size
			// passed to the bitmap cache.
			android.widget.RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(mcontext, 90),DensityUtil.dip2px(mcontext, 120));
			llp.leftMargin = DensityUtil.dip2px(mcontext, 10);
			rl_pick_image_item.setLayoutParams(llp);
		}
	}

}
