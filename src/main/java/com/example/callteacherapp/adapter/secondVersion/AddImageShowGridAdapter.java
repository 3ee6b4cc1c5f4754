/*
 * Lays out up to nine uploaded or picked photos in a MyGridView, adding a trailing tile with an
 * add image while fewer than nine are present. On each bind, the PhotoItem state chooses the tip
 * text, the upload animation and the delete button, and the photo ID chooses between a cached file
 * decode, a network load and a media store thumbnail. Deleting a tile removes its item from the
 * inherited list first and then reports it to the registered callback. Recycled rows are reused
 * through Holder, so the tags and visibilities set during a bind carry over unless they are reset.
 */
package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class AddImageShowGridAdapter extends ListItemAdapter<PhotoItem> {

	private Activity mActivity;
	private FileBitmapMemoryCache fileBitmapMemoryCache;
	private int columnWidth;
	private OnImageDeleteCallBack onImageDeleteCallBack;
	public boolean isUploading;// 用来判断图片是否正在上传状态
	private static final String TAG = "AddImageGridAdapter";

	public AddImageShowGridAdapter(Activity context, int columnWidth) {
		super(context);
		this.mActivity = context;
		this.columnWidth = columnWidth;
		// The cache is sized to one square grid cell so that decoded bitmaps match the image views
		// the Holder sizes.
		fileBitmapMemoryCache = new FileBitmapMemoryCache(context, columnWidth, columnWidth);
	}
	/**
	 * Appends every element of a raw List, which must contain PhotoItem objects; the backing list
	 * is created lazily and the grid is refreshed.
	 */
	public void addList(List list) {
		if (mlist == null) {
			mlist = new ArrayList<PhotoItem>();
		}
		mlist.addAll(list);
		notifyDataSetChanged();
	}

	public void addItem(PhotoItem item){
		if (mlist == null) {
			mlist = new ArrayList<PhotoItem>();
		}
		mlist.add(item);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Below nine items one more cell is reported for the add tile: with 3 items the count is 4
		// and position 3 is the add tile; with 9 items the count is 9 and no add tile is shown.
		return mlist.size()<9?mlist.size()+1:mlist.size();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		Holder holder;
		
		// Binding only happens when the grid is a MyGridView; otherwise the passed view is
		// returned unchanged.
		if(parent instanceof MyGridView){
			if(contentView == null){
				contentView = LayoutInflater.from(mcontext).inflate(
						R.layout.view_album_image2, parent, false);
				holder = new Holder(contentView);
				contentView.setTag(holder);
			}else{
				holder = (Holder) contentView.getTag();
			}
			
			// The second test is what removes the add tile at nine items, because then the count
			// equals the list size and the last position is a real photo.
			if(position == getCount()-1&&getCount()!=mlist.size()){
				holder.iv_image.setScaleType(ScaleType.FIT_XY);
				holder.iv_image.setImageResource(R.drawable.tianjiazhaopian);
				holder.rl_album_tip_content.setVisibility(View.GONE);
			}else{
				holder.iv_image.setScaleType(ScaleType.CENTER_CROP);
				// Image loading is skipped while MyGridView flags a measure pass, so only the
				// scale type is applied then.
				if(!((MyGridView)parent).isOnMeasure){
					updataMyImage(position, holder);
				}				
			}
		}
		return contentView;
	}

	/**
	 * The switch both styles the overlay and writes the image source into the image view's tag,
	 * which the loading step below then reads.
	 */
	private void updataMyImage(int position, Holder holder) {
		holder.rl_album_tip_content.setVisibility(View.VISIBLE);
		final PhotoItem item = getItem(position);
		switch (item.getState()){
			case 0:
				if(item.isNewNetPhoto()){
					holder.iv_image.setTag(item.getPath());
				}else{
					holder.iv_image.setTag(item.getUrl());
				}
				holder.rl_album_tip_content.setVisibility(View.GONE);
				// Stops an animation left running by a recycled row that last showed an uploading
				// item.
				if(holder.animationdrawable.isRunning()){
					holder.animationdrawable.stop();
				}
				break;
			case 1:
				holder.iv_image.setTag(item.getPath());
				holder.tv_album_tip.setVisibility(View.VISIBLE);
				holder.tv_album_tip.setText("等待上传...");
				holder.iv_album_uploading_animotion.setVisibility(View.GONE);
				holder.iv_album_delete.setVisibility(View.VISIBLE);
				// Clicks read this tag rather than a captured index, so they stay correct after
				// the row is reused for another position.
				holder.iv_album_delete.setTag(position);
				holder.iv_album_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position= (Integer)v.getTag();
						// The item is fetched before it is removed, so the callback gets the
						// deleted photo.
						PhotoItem p= getItem(position);
						removeItem(position);
						if(onImageDeleteCallBack!=null){
							onImageDeleteCallBack.OnImageDelete(p);
						}
					}
				});
				break;
			case 2:
				holder.tv_album_tip.setVisibility(View.VISIBLE);
				holder.iv_image.setTag(item.getPath());
				holder.tv_album_tip.setText("正在上传...");
				holder.iv_album_uploading_animotion.setVisibility(View.VISIBLE);
				holder.iv_album_delete.setVisibility(View.GONE);

				// The animation is started only in state 2, where the animation view is made
				// visible.
				holder.animationdrawable.start();
				break;
			case 3:
				holder.iv_image.setTag(item.getPath());
				// State 3 hides the whole overlay, including the tip and the delete button.
				holder.rl_album_tip_content.setVisibility(View.GONE);
				holder.tv_album_tip.setVisibility(View.GONE);
				holder.iv_album_uploading_animotion.setVisibility(View.GONE);
				holder.iv_album_delete.setVisibility(View.GONE);
				break;
			case 4:
				holder.iv_image.setTag(item.getPath());
				holder.tv_album_tip.setVisibility(View.VISIBLE);
				holder.tv_album_tip.setText("上传失败");
				holder.iv_album_uploading_animotion.setVisibility(View.GONE);
				holder.iv_album_delete.setVisibility(View.VISIBLE);
				holder.iv_album_delete.setTag(position);
				holder.iv_album_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position= (Integer)v.getTag();
						PhotoItem p= getItem(position);
						removeItem(position);
						if(onImageDeleteCallBack!=null){
							onImageDeleteCallBack.OnImageDelete(p);
						}
					}
				});
				break;
			case 5:
				holder.iv_image.setTag(item.getPath());
				holder.tv_album_tip.setVisibility(View.VISIBLE);
				holder.tv_album_tip.setText("地址提交失败");
				holder.iv_album_uploading_animotion.setVisibility(View.GONE);
				holder.iv_album_delete.setVisibility(View.VISIBLE);
				holder.iv_album_delete.setTag(position);
				holder.iv_album_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int position= (Integer)v.getTag();
						PhotoItem p= getItem(position);
						removeItem(position);
						if(onImageDeleteCallBack!=null){
							onImageDeleteCallBack.OnImageDelete(p);
						}
					}
				});
				break;
			default:
				break;
		}
		
		// photo ID 0: load from file cache, -1: load from network, otherwise a media store thumbnail
		if(item.getPhotoID()==0){
			// The tag holds the path or URL chosen in the switch, so this loader and the network
			// one depend on that step.
			fileBitmapMemoryCache.loadBitmap((String) holder.iv_image.getTag(),
					holder.iv_image);
		}else if(item.getPhotoID()==-1){
			NewImageLoadTool.imageload2(mActivity, (String) holder.iv_image.getTag(), holder.iv_image, R.drawable.fail, R.drawable.pic, TAG,columnWidth,columnWidth);
		}else{
			// The thumbnail query runs on the calling thread during getView; the result is also
			// kept on the item.
			Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
					mcontext.getContentResolver(), item.getPhotoID(),
					MediaStore.Images.Thumbnails.MINI_KIND, null);
			item.setBitmap(bitmap);
			holder.iv_image.setImageBitmap(bitmap);
		}
	}

	/**
	 * 设置净相片为全选状态
	 */
	public void netPhotoAllPick() {
		// Marks every item as net-selected and redraws.
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setNetSeleted(true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置净相片为全未选状态
	 */
	public void netPhotoAllUNPick() {
		for (int i = 0; i < mlist.size(); i++) {
			mlist.get(i).setNetSeleted(false);
		}
		notifyDataSetChanged();
	}
	/**
	 * 开始上传，切换状态
	 */
	public void startUpLoad(){
		// Sets the public upload flag and triggers a redraw.
		isUploading=true;
		notifyDataSetChanged();
	}
	/**
	 * 停止上传
	 */
	public void stopUpLoad(){
		isUploading=false;
		notifyDataSetChanged();
	}
	/**
	 * Each row's image is forced to a columnWidth square, and the tip overlay is given the same
	 * height.
	 */
	class Holder {
		LinearLayout ll_imageContent;
		ImageView iv_image;
		RelativeLayout rl_album_tip_content;
		TextView tv_album_tip;
		ImageView iv_album_uploading_animotion;
		AnimationDrawable animationdrawable;
		ImageView iv_album_delete;

		public Holder(View view) {
			ll_imageContent = (LinearLayout) view
					.findViewById(R.id.ll_album_imageContent_2);
			iv_image = (ImageView) view.findViewById(R.id.iv_album_image_2);
			rl_album_tip_content = (RelativeLayout) view
					.findViewById(R.id.rl_album_tip_content_2);
			tv_album_tip = (TextView) view
					.findViewById(R.id.tv_album_tip_2);
			iv_album_uploading_animotion = (ImageView) view
					.findViewById(R.id.iv_album_uploading_animotion_2);
			// This cast requires the animation view's drawable to be an AnimationDrawable.
			animationdrawable = (AnimationDrawable) iv_album_uploading_animotion
					.getDrawable();

			FrameLayout.LayoutParams layParams = new FrameLayout.LayoutParams(
					columnWidth, columnWidth);
			iv_image.setLayoutParams(layParams);

			layParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					columnWidth);
			rl_album_tip_content.setLayoutParams(layParams);
			iv_album_delete = (ImageView) view
					.findViewById(R.id.iv_album_delete_2);
			DebugLog.userLog("test--Holder", columnWidth+"");
		}

	}
	
	public void setOnImageDeleteCallBack(OnImageDeleteCallBack onImageDeleteCallBack)
	{
		this.onImageDeleteCallBack = onImageDeleteCallBack;
	}
	/**
	 * The delete handlers call OnImageDelete with the removed item once it has left the list.
	 */
	public interface OnImageDeleteCallBack
	{
		public void OnImageDelete(PhotoItem id);
		public void OnNetImagePick(PhotoItem id,int count);
	}
}
