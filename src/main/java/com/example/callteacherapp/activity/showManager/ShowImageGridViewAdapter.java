/*
 * Fills a GridView with images from a list of strings: type -1 treats each string as a local file
 * decoded through FileBitmapMemoryCache, and any other type treats it as a network URL loaded by
 * the shared SyncImageLoader_net_show. The constructor fixes the cell geometry from columnNum. One
 * column means the full column width and half the screen height as the decode bound. More columns
 * mean square decode bounds and a 3:2 cell. In network mode each image's tag carries its list
 * position, and onClick uses that position to open a PhotosPreviewPopupWindow over the whole list.
 */
package com.example.callteacherapp.activity.showManager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

public class ShowImageGridViewAdapter extends
		ListItemAdapter<String> implements View.OnClickListener{
	private ScreenInfo screenInfo;
	private FileBitmapMemoryCache fileBitmapMemoryCache;
	private SyncImageLoader_net_show syncImageLoader_net;
	private GridView mgridview;
	private int lv_postion;
	private int type;//-1本地，其他为网络
	private int columnWidth;
	private int columnNum;
	public ShowImageGridViewAdapter(Activity mcontext,int columnWidth,int columnNum,int type,
			SyncImageLoader_net_show syncImageLoader_net,int lv_postion,GridView gridview) {
		super(mcontext);
		this.columnWidth=columnWidth;
		this.columnNum=columnNum;
		this.type=type;
		screenInfo=new ScreenInfo(mcontext);
		this.syncImageLoader_net=syncImageLoader_net;
		this.lv_postion=lv_postion;
		this.mgridview=gridview;
		// Only local mode builds a file cache, so fileBitmapMemoryCache stays null in network
		// mode; getView reaches loadBitmap only when type is -1.
		if(type==-1){
			if(columnNum==1){
			// A single column decodes files to at most the column width by half the screen height,
			// e.g. a 1920-pixel-tall screen gives a 960 bound.
			fileBitmapMemoryCache=new FileBitmapMemoryCache(mcontext,columnWidth,screenInfo.getHeight()/2);
			}
			else{
				fileBitmapMemoryCache=new FileBitmapMemoryCache(mcontext,columnWidth,columnWidth);
			}
			// The cache is initialised once here, before any getView can call loadBitmap on it.
			fileBitmapMemoryCache.initLruCache();
			}
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.view_only_imageshow, parent,false);
			holder=new Holder(convertView);
			convertView.setTag(holder);
		}
		// The holder is read back from the tag for both freshly inflated and recycled views.
		holder=(Holder) convertView.getTag();
		// The image tag first holds a Boolean for the layout; in network mode it is overwritten
		// below with the Integer position that onClick reads.
		if(columnNum==1){
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(columnWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
			holder.iv_image.setLayoutParams(params);
			holder.iv_image.setTag(true);
		}
		else{
			holder.iv_image.setTag(false);
			// Multi-column cells are two thirds as tall as wide, e.g. width 300 gives 200, while
			// the network request below still asks for 300 by 300.
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(columnWidth, columnWidth*2/3);
			holder.iv_image.setLayoutParams(params);
			}
			
		if(type==-1){
			//本地文件
			fileBitmapMemoryCache.loadBitmap(getItem(position), holder.iv_image);
			}
	
		else{
			if(columnNum==1){
				// Null or empty entries show the fail drawable and start no load.
				if(getItem(position)!=null&&!TextUtils.isEmpty(getItem(position))){
					syncImageLoader_net.loadImageThread(lv_postion, columnWidth, screenInfo.getHeight()/2, getItem(position), holder.iv_image);
					}
					else{
						holder.iv_image.setImageResource(R.drawable.fail);
					}
					holder.iv_image.setTag(position);
					// Listeners are attached only in network mode, so local images never open the
					// preview.
					holder.iv_image.setOnClickListener(this);
			}
			
			else{
				if(getItem(position)!=null&&!TextUtils.isEmpty(getItem(position))){
					syncImageLoader_net.loadImageThread(lv_postion, columnWidth, columnWidth, getItem(position), holder.iv_image);
					}
					else{
						holder.iv_image.setImageResource(R.drawable.fail);
					}
				holder.iv_image.setTag(position);
				holder.iv_image.setOnClickListener(this);
			}
			
		}
		return convertView;
	}
	/**
	 * Caches the cell's child views so recycled cells skip findViewById.
	 */
	class Holder{
		LinearLayout ll_imageContent;
		ImageView iv_image;
		public Holder(View v){
			ll_imageContent=(LinearLayout) v.findViewById(R.id.ll_imageContent);
			iv_image=(ImageView) v.findViewById(R.id.iv_image);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_image:
			// In network mode the tag is always the Integer position set in getView.
			Integer index=(Integer) v.getTag();
			if(index!=null){
				// The preview gets the adapter's whole list plus the tapped index.
				PhotosPreviewPopupWindow popupWindow=new PhotosPreviewPopupWindow(getmList(),index, (Activity) mcontext);
				View decorView = ((Activity) mcontext).getWindow()
						.getDecorView();
				popupWindow.showpreViewPopupWindow(decorView);
			}
			break;
		}
		
	}
	


}
