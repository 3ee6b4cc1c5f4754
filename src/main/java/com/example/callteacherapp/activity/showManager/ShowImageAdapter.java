/*
 * Binds a feed of image posts, where each row has an avatar, nickname, emoji-converted title and
 * an image area whose layout depends on the image count. Rows with a negative showid are local
 * posts: their images are file paths, and their publish state shows either a sending animation or
 * a failed state with a retry button. Other rows show like and comment counts, plus a delete
 * button when the logged-in user owns the post. Network images go through
 * SyncImageLoader_net_show, which the scroll listener locks while the list moves and unlocks for
 * the visible range when it stops. Avatar, delete/retry and single-image clicks all arrive at this
 * adapter's onClick, which routes them by view id.
 */
package com.example.callteacherapp.activity.showManager;

import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PersonalInfoShowActivity;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class ShowImageAdapter extends ListItemAdapter<ShowsInfoJSONTool>  implements View.OnClickListener{
	private final static int DELETE =1;
	private final static int USER_ICON =2;
	private SyncImageLoader_net_show syncImageLoader_net;
	private ScreenInfo screenInfo;
	private ListView mlistview;
	private Activity activity;
	private UserManager userManager;
	private Handler handler;
	/**
	 * Installs this adapter's scroll listener on the given ListView, so image loading follows that
	 * list's scroll state; the handler is only stored here.
	 */
	public ShowImageAdapter(Activity mcontext,ListView listview,Handler handler) {
		super(mcontext);
		activity=mcontext;
		BaseApplication.getInstance().getImageLoader();
		screenInfo = new ScreenInfo(mcontext);
		mlistview = listview;
		syncImageLoader_net = new SyncImageLoader_net_show(mcontext);	
		syncImageLoader_net.restore();
		mlistview.setOnScrollListener(onScrollListener);
		userManager = UserManager.getIntance();
		this.handler =handler;
		
		
	}
	/**
	 * 在列表头部添加数据
	 */
	public void addItem(ShowsInfoJSONTool t) {
		if(mlist == null){
			mlist =new ArrayList<ShowsInfoJSONTool>();
		}
		mlist.add(0, t);
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent){
			if(convertView == null){
				convertView = View.inflate(mcontext, R.layout.view_item_showimage, null);
				ViewHolder viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			ShowsInfoJSONTool itemshows = getItem(position);
			itemshows.setPostion(position);
			int showid = itemshows.getShowid();
			if(viewHolder.myThread != null){
				viewHolder.myThread.interrupt();
			}
			// For local rows this position stays as the grid tag; posted rows overwrite it with
			// their URL list further down.
			viewHolder.gv_showImage.setTag(position);
			//默认隐藏发送提示
			viewHolder.tv_item_pulishtip.setVisibility(View.GONE);
			// A negative showid marks a post that is still local, so there are no counts to show
			// and the like and comment controls are made invisible.
			if(showid < 0 ){
				viewHolder.tv_Unickname.setText(itemshows.getUnickname());
				viewHolder.tv_upvoteNum.setText("");//点赞
				viewHolder.tv_commotnum.setText("");//评论
				viewHolder.iv_upvote_show.setVisibility(View.INVISIBLE);
				viewHolder.tv_commotshow.setVisibility(View.INVISIBLE);
				// State 1 means sending: the retry/delete button is hidden and the progress
				// animation is started. State -1 means failed: the same button is shown with the
				// refresh image.
				if(itemshows.getPublishState() == 1){
					viewHolder.iv_item_delete_rablish.setVisibility(View.GONE);
					//正在发送中--注意图片的位置在防止listview带来的图片内容异常
					viewHolder.iv_item_pulishtip.setVisibility(View.VISIBLE);
					// The cast relies on the layout giving this ImageView an AnimationDrawable.
					AnimationDrawable drawable = (AnimationDrawable) viewHolder.iv_item_pulishtip.getDrawable();
					drawable.start();
				}else if(itemshows.getPublishState() == -1){
					viewHolder.iv_item_delete_rablish.setVisibility(View.VISIBLE);
					viewHolder.iv_item_pulishtip.setVisibility(View.GONE);
					viewHolder.tv_item_pulishtip.setVisibility(View.GONE);
					viewHolder.iv_item_delete_rablish.setImageResource(R.drawable.refresh);
					viewHolder.iv_item_delete_rablish.setOnClickListener(this);
					// The item rides on the tag so onClick can hand it to the delete listener; the
					// same button acts as retry here and as delete for posted rows.
					viewHolder.iv_item_delete_rablish.setTag(itemshows);
				}
				List<String> pathlist = itemshows.getPathlist();
				// Type -1 makes the image area read local file paths instead of URLs.
				initGridViewForUrl(viewHolder, pathlist,-1,position);
			}else{
				viewHolder.iv_item_pulishtip.setVisibility(View.GONE);
				viewHolder.iv_item_delete_rablish.setVisibility(View.GONE);
				// Both buttons were hidden just above, so a recycled row never keeps another
				// user's delete button; it is shown again only when the logged-in uid equals the
				// post's uid.
				if(userManager.checkIsLogin()  && userManager.getUserInfo().getUid() == itemshows.getUid()){
					viewHolder.iv_item_delete_rablish.setVisibility(View.VISIBLE);
					viewHolder.iv_item_delete_rablish.setImageResource(R.drawable.icon_delete_rablish);
					viewHolder.iv_item_delete_rablish.setOnClickListener(this);
					viewHolder.iv_item_delete_rablish.setTag(itemshows);
				}
				viewHolder.tv_Unickname.setText(itemshows.getUnickname());
				List<String> showUrls = itemshows.getShowpictureGroup();
				initGridViewForUrl(viewHolder, showUrls,0,position);
				viewHolder.iv_upvote_show.setVisibility(View.VISIBLE);
				viewHolder.tv_commotshow.setVisibility(View.VISIBLE);
				viewHolder.tv_upvoteNum.setText(itemshows.getHadlike()+"");//点赞
				viewHolder.tv_commotnum.setText(itemshows.getHadcomments() +"");//评论
				viewHolder.gv_showImage.setTag(showUrls);
				
			}
			viewHolder.tv_showImage_tip.setText(EmojiHelper.convertNormalStringToSpannableString(mcontext, itemshows.getShowtitle(), true, 50,50));
			// The tag ends up as the item, which onClick reads for the avatar tap.
			viewHolder.riv_show_uicon.setTag(itemshows.getUurl());
			NewImageLoadTool.headerImageload(mcontext, itemshows.getUurl(), viewHolder.riv_show_uicon, "ShowImageAdapter");
			viewHolder.riv_show_uicon.setTag(itemshows);
			viewHolder.riv_show_uicon.setOnClickListener(this);
		
		return convertView;
	}
	/**
	 * 
	 * @param viewHolder
	 * @param showUrls
	 * @param type 0:从网络加载；-1：从本地加载
	 */
	private void initGridViewForUrl(ViewHolder viewHolder,List<String> showUrls,int type,int lv_postion){
		// Picks the layout from the image count: 1 uses the single ImageView; 2 or 4 use a
		// 2-column grid at half the screen width; 3 or 5 and more use a 3-column grid at a third
		// of the width. An empty list matches no branch and leaves both views as they were.
		if(showUrls.size() == 1){
			viewHolder.gv_showImage.setVisibility(View.GONE);
			viewHolder.iv_singleImage.setVisibility(View.VISIBLE);
			if(type == -1){
				if(showUrls.get(0) != null){
					// A new FileBitmapMemoryCache, bounded to half the screen size, is built on
					// each bind to load the single local file.
					FileBitmapMemoryCache fileBitmapMemoryCache = new FileBitmapMemoryCache((Activity) mcontext, screenInfo.getWidth()/2, screenInfo.getHeight()/2);
					fileBitmapMemoryCache.initLruCache();
					fileBitmapMemoryCache.loadBitmap(showUrls.get(0), viewHolder.iv_singleImage);
				}
			}else{
				if(showUrls.get(0) != null){
					// Loads the row's image at two-thirds of the screen width and half its height,
					// keyed by list position. The URL is stored as the tag so a tap can open the
					// preview.
					syncImageLoader_net.loadImageThread(lv_postion, screenInfo.getWidth()*2/3, screenInfo.getHeight()/2, showUrls.get(0), viewHolder.iv_singleImage);
					viewHolder.iv_singleImage.setTag(showUrls.get(0));
					viewHolder.iv_singleImage.setOnClickListener(this);
				}
			}
		}else if(showUrls.size() == 2 || showUrls.size() == 4){
			viewHolder.gv_showImage.setVisibility(View.VISIBLE);
			viewHolder.iv_singleImage.setVisibility(View.GONE);
			viewHolder.gv_showImage.setColumnWidth(screenInfo.getWidth()/2);
			viewHolder.gv_showImage.setNumColumns(2);
			ShowImageGridViewAdapter gridViewAdapter = new ShowImageGridViewAdapter(activity,screenInfo.getWidth()/2,2,type,syncImageLoader_net,lv_postion,viewHolder.gv_showImage);
			gridViewAdapter.setmList(showUrls);
			viewHolder.gv_showImage.setAdapter(gridViewAdapter);
			
		}else if(showUrls.size() > 2){
			viewHolder.gv_showImage.setVisibility(View.VISIBLE);
			viewHolder.iv_singleImage.setVisibility(View.GONE);
			viewHolder.gv_showImage.setColumnWidth(screenInfo.getWidth()/3);
			viewHolder.gv_showImage.setNumColumns(3);
			ShowImageGridViewAdapter gridViewAdapter = new ShowImageGridViewAdapter(activity,screenInfo.getWidth()/3,3,type,syncImageLoader_net,lv_postion,viewHolder.gv_showImage);
			gridViewAdapter.setmList(showUrls);
			viewHolder.gv_showImage.setAdapter(gridViewAdapter);
		}
	}

	/**
	 * Holds the row's views, looked up once per inflated row; the grid is disabled and set not
	 * clickable.
	 */
	class ViewHolder{
		MyGridView gv_showImage;
		ImageView iv_singleImage;
		CircleImageView riv_show_uicon;
		TextView tv_Unickname;
		TextView tv_upvoteNum;
		TextView tv_commotnum;
		ImageView iv_upvote_show;
		View tv_commotshow;
		TextView tv_showImage_tip;
		ImageView iv_item_delete_rablish;
		LinearLayout ll_showitem_bottom;
		ImageView iv_item_pulishtip;
		TextView tv_item_pulishtip;
		Thread myThread;
		public ViewHolder(View v){
			gv_showImage = (MyGridView) v.findViewById(R.id.gv_showImage_item);
			iv_singleImage = (ImageView) v.findViewById(R.id.iv_singleImage);
			riv_show_uicon = (CircleImageView) v.findViewById(R.id.riv_show_uicon);
			tv_Unickname =(TextView) v.findViewById(R.id.tv_Unicknameshow);
			tv_upvoteNum = (TextView)v.findViewById(R.id.tv_upvotenumshow_item);
			tv_commotnum = (TextView) v.findViewById(R.id.tv_commotnumshow_item);
			iv_upvote_show = (ImageView)v.findViewById(R.id.iv_upvote_show);
			tv_commotshow = v.findViewById(R.id.tv_commotshow);
			tv_showImage_tip = (TextView) v.findViewById(R.id.tv_showImage_tip);
			iv_item_delete_rablish = (ImageView) v.findViewById(R.id.iv_item_delete_rablish);
			ll_showitem_bottom = (LinearLayout) v.findViewById(R.id.ll_showitem_bottom);
			iv_item_pulishtip = (ImageView) v.findViewById(R.id.iv_item_pulishtip);
			tv_item_pulishtip = (TextView) v.findViewById(R.id.tv_item_pulishtip);
			gv_showImage.setEnabled(false);
			gv_showImage.setPressed(false);
			gv_showImage.setClickable(false);
		}
	}
	
	/**
	 * Touch scroll and fling both lock the network loader; on idle, loadImageLoadLimit narrows
	 * loading to the visible rows and unlocks it.
	 */
	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				syncImageLoader_net.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				loadImageLoadLimit();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader_net.lock();
				break;
			default:
				break;
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	@Override
	public void onClick(View v) {
		// Dispatches by view id, since the avatar, the delete/retry button and the single image
		// all use this adapter as their click listener.
		switch (v.getId()) {
		case R.id.riv_show_uicon:
			ShowsInfoJSONTool item = (ShowsInfoJSONTool) v.getTag();
			//头像点击事件处理
			turn2infoShow(item);
			break;
		case R.id.iv_item_delete_rablish:
			//删除或者重新发表
			ShowsInfoJSONTool show = (ShowsInfoJSONTool) v.getTag();
			// Taps are dropped when no delete listener is set or the tag carries no item.
			if(show != null && onItemDeleteClickListener != null){
				onItemDeleteClickListener.OnItemDeleteClick(show);
			}
			break;
		case R.id.iv_singleImage:
			//单张图片分享图秀预览
			String url = (String) v.getTag();
			if(url != null){
				//弹出显示图片的弹出窗口
				List<String> list = new ArrayList<String>();
				list.add(url);
				// Shows a one-image preview starting at index 0 over the activity's decor view;
				// the Activity cast matches the Activity taken by the constructor.
				PhotosPreviewPopupWindow popupWindow = new PhotosPreviewPopupWindow( list, 0, (Activity) mcontext);
				View decorView= ((Activity) mcontext).getWindow().getDecorView();
				popupWindow.showpreViewPopupWindow(decorView);
			}
			break;
		}
		
	}
	/**
	 * 跳转到详情页面
	 * 头像点击事件 --查看用户或者项目信息
	 *
	 */
	private void turn2infoShow(ShowsInfoJSONTool item){
		Intent intent = new Intent();
		// utype 0 opens the person page, 1 and 2 open the project detail page with utype as an
		// extra; other values start nothing.
		switch (item.getUtype()) {
		case 0:
			//0：表示用户
			intent.setClass(mcontext, PersonalInfoShowActivity.class);
			intent.putExtra("uid", item.getUid());
			mcontext.startActivity(intent);
			break;
		case 1:
			//1:表示项目
			intent.setClass(mcontext, ProjectDetailFragmentAti.class);
			intent.putExtra("uid", item.getUid());
			intent.putExtra("utype", 1);
			mcontext.startActivity(intent);
			break;
		case 2:
			//2：服务商栏
			intent.setClass(mcontext, ProjectDetailFragmentAti.class);
			intent.putExtra("uid", item.getUid());
			intent.putExtra("utype", 2);
			mcontext.startActivity(intent);
			break;
		}
		
	}
	/**
	 * Returns true when any like's uid, compared as a string, equals the current user's uid. A uid
	 * of -1 (string "-1") skips the scan and returns false; for example, uid 17 matches a like
	 * whose uid is also 17.
	 */
	private boolean checkLicklist(List<ShowLikesJSONTool> likeslist){
		UserInfo userInfo = UserManager.getIntance().getUserInfo();
		String userId = userInfo.getUid() + "";
		if(!TextUtils.isEmpty(userId) && !"-1".equals(userId)){
			for (ShowLikesJSONTool showLikesJSONTool : likeslist) {
				String puid = showLikesJSONTool.getUid()+"";
				if(puid.equals(userId)){
					return true;
				}
			}
		}
		return false;
		
	}
	public void loadImageLoadLimit(){
		int start = mlistview.getFirstVisiblePosition();
		int end = mlistview.getLastVisiblePosition();
		// Clamps the last index to the adapter's range, e.g. with 10 items and a last visible
		// position of 10, end becomes 9.
		if (end >= getCount()) {
			end = getCount() -1;
		}
		syncImageLoader_net.setLoadLimit(start, end);
		syncImageLoader_net.unlock();
	}
	/**
	 * Stays null until setOnItemDeleteClickListener is called; delete and retry taps are ignored
	 * until then.
	 */
	private OnItemDeleteClickListener onItemDeleteClickListener;
	/**
	 * 删除动态
	 */
	public interface OnItemDeleteClickListener{
		void OnItemDeleteClick(ShowsInfoJSONTool item);
	}
	/**
	 * 删除动态的回调
	 * @param onItemDeleteClickListener
	 */
	public void setOnItemDeleteClickListener(
			OnItemDeleteClickListener onItemDeleteClickListener) {
		this.onItemDeleteClickListener = onItemDeleteClickListener;
	}
	
	
}
