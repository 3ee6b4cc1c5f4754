/*
 * Shows a strip of topic types above a pull-to-refresh list of topics that are fetched page by
 * page from the server. The first time the fragment becomes visible, it asks TopicTypeManager for
 * the types, builds both adapters in initData and puts the list into its refreshing state. Pulling
 * down reloads page 0 and pulling up asks for the next page, both through requestTopicInfo, and
 * parseTopicInfo merges each reply into the list and turns load-more on or off. Tapping a type
 * changes currentTopicType, which the next request sends as post_type, and TopicTypeAdapter's
 * loading flag disables the strip while a request is out.
 */
package com.example.callteacherapp.fragment.secondVersion;

import Common.UserManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.secondVersion.TopicDetailAty;
import com.example.callteacherapp.adapter.secondVersion.TopicAdapter;
import com.example.callteacherapp.base.BaseFragment;
import com.example.callteacherapp.base.TopicTypeManager;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TopicInfo;
import com.example.callteacherapp.entity.TopicType;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.widget.ILoadingLayout;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private static final String TAG = TopicFragment.class.getSimpleName();
	private View mView;
	private LinearLayout topicMenuContainor;
	private GridView topicMenuGridView;
	private PullToRefreshListView mListView;
	private TopicAdapter mAdapter;
	//记录当前已请求的页面页数
	private int currentPageNo = 0;
	//记录当前可加载的数据量
	private int dataCount = 0;
	//记录当前每页数据页面显示的数量
	private int pageSize = 0;
	
	/**
	 * Stays null until a type is tapped; requestTopicInfo reads it on every request to choose the
	 * post_type it sends.
	 */
	private TopicType currentTopicType = null;
	/**
	 * 判断当前fragment是否是第一次启动此时会加载数据
	 */
	private boolean isFirstEnter = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater
				.inflate(R.layout.fragment_topic, null);
		initView();
		addListener();
		return mView;
	}

	private void initView() {
		topicMenuContainor = (LinearLayout)mView.findViewById(R.id.fragment_topic_topicTypeMenuContainor);
		topicMenuGridView = (GridView)mView.findViewById(R.id.fragment_topic_topicTypeMenuGridView);
		mListView = (PullToRefreshListView) mView.findViewById(R.id.fragment_topic_listview);
		// BOTH turns on pull-down (reload) and pull-up (next page); parseTopicInfo narrows this to
		// PULL_FROM_START once every item is loaded.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (true, false) proxy sets the header's labels and the later (false, true) proxy sets
		// the footer's, so pulling down and pulling up show different text.
		ILoadingLayout headerLoadLayout = mListView.getLoadingLayoutProxy(
				true, false);
		headerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_refresh_pull_label));
		headerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.pull_to_refresh_refreshing_label));
		headerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.pull_to_refresh_release_label));

		// 初始化底部的拉动刷新控件
		ILoadingLayout footerLoadLayout = mListView.getLoadingLayoutProxy(
				false, true);
		footerLoadLayout.setPullLabel(getResources().getString(
				R.string.pull_to_load));
		footerLoadLayout.setRefreshingLabel(getResources().getString(
				R.string.loading));
		footerLoadLayout.setReleaseLabel(getResources().getString(
				R.string.release_to_load));
	}
	
	/**
	 * Like mAdapter, this is only assigned in initData, so it is null until the topic types have
	 * arrived.
	 */
	private TopicTypeAdapter mTopicTypeAdapter;
	private void initData(List<TopicType> topicTypes){
		mTopicTypeAdapter = new TopicTypeAdapter(mActivity,topicTypes);
		topicMenuGridView.setAdapter(mTopicTypeAdapter);
		mAdapter = new TopicAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Runs once, after the first layout has measured a cell. The grid is then sized to hold
		// every type in one row: for example, 5 types with 120 px cells give a 600 px wide grid
		// with 5 columns of 120 px and no spacing or stretching.
		topicMenuGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first, because the layout change it makes would
				// otherwise call it again.
				topicMenuGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				View view = topicMenuGridView.getChildAt(0);
				int width = view.getWidth();
				int gridViewWidth = mTopicTypeAdapter.getCount() * width;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				topicMenuGridView.setLayoutParams(params);
				topicMenuGridView.setColumnWidth(width);
				topicMenuGridView.setHorizontalSpacing(0);
				topicMenuGridView.setStretchMode(GridView.NO_STRETCH);
				topicMenuGridView.setNumColumns(mTopicTypeAdapter.getCount());
			}
		});
	}

	private void addListener() {
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		topicMenuGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap on the type that is already selected is ignored. Any other tap stores the
				// new index, locks the strip, redraws the icons and calls setRefreshing, so the
				// next request carries the new type.
				if(mTopicTypeAdapter.getCurrentSelectedTopicTypeIndex() != position){
					mTopicTypeAdapter.setCurrentSelectedTopicTypeIndex(position);
					mTopicTypeAdapter.setIsLoadingData(true);
					currentTopicType = mTopicTypeAdapter.getCurrentSelectTopicType();
					mTopicTypeAdapter.notifyDataSetChanged();
					mListView.setRefreshing();
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Going back to page 0 makes parseTopicInfo clear the list before it adds the reply.
		currentPageNo = 0;
		requestTopicInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves on to the next page; parseTopicInfo then adds the reply after the items already
		// shown.
		currentPageNo = currentPageNo + 1;
		requestTopicInfo();
	}

	/**
	 * 开始向server请求话题信息
	 */
	private void requestTopicInfo() {
		// Builds a GET request for method "GameCoacher.bbs" with the user's uid and session key,
		// post_type and pageno as parameters, and act=list as an extra parameter.
		RequestEntity entity = new RequestEntity();
		entity.setUid(UserManager.getIntance().getUserInfo().getUid()+"");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameCoacher.bbs");
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Sends the selected type's pt_id, or 0 when no type is selected or its pt_id is 0.
		params.put("post_type", currentTopicType != null && currentTopicType.getPt_id() != 0?currentTopicType.getPt_id():0);
		params.put("pageno", currentPageNo);
		entity.setParam(params);
		HashMap<String,String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "list");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.GET, entity, expandParams);
		// Caching is turned off, so each refresh reaches the server instead of replaying an
		// earlier page.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both outcomes end the refresh indicator and unlock the type strip first, so the
				// strip is unlocked whether the reply parses or not.
				mListView.onRefreshComplete();
				mTopicTypeAdapter.setIsLoadingData(false);
				parseTopicInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mListView.onRefreshComplete();
				mTopicTypeAdapter.setIsLoadingData(false);
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, getActivity(), TAG);
			}
		});
	}
	
	private void parseTopicInfo(String response){
		// A null, empty or "null" (in any letter case) reply returns early and leaves the list as
		// it is.
		if(response == null || TextUtils.isEmpty(response) || "null".equals(response.toLowerCase())){
			return;
		}
		JsonParser parser = new JsonParser();
		JsonObject element;
		try {
			element = (JsonObject) parser.parse(response);
			// ret 0 carries pagesize, count and data. ret 1 empties the list and shows a toast.
			// Any other code changes nothing, and a missing field throws, which is caught below
			// with the list left unchanged.
			int resultCode = element.get("ret").getAsInt();
			if(resultCode == 0){
				pageSize = element.get("pagesize").getAsInt();
				dataCount = element.get("count").getAsInt();
				Type type = new TypeToken<List<TopicInfo>>(){}.getType();
				Gson g = new Gson();
				JsonArray data = element.getAsJsonArray("data");
				List<TopicInfo> datalist = g.fromJson(data, type);
				// The list is cleared only for page 0, so pages after the first are added to what
				// is shown.
				if(currentPageNo == 0){
					mAdapter.clearData();
				}
				// The check uses the item count from before addData. For example, with count 25,
				// 20 items shown and 5 new ones, 20 + 5 = 25, so pull-up is turned off. With 20 +
				// 3, both directions stay on. An empty reply with count 0 also shows the "no
				// matching data" toast.
				if(mAdapter.getCount()+datalist.size() == dataCount){
					if(dataCount == 0){
						UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据", 1000);
					}
					mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else{
					mListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mAdapter.addData(datalist);
			}else if(resultCode == 1){
				mAdapter.clearData();
				mAdapter.notifyDataSetChanged();
				UtilTool.getInstance().showToast(mActivity, "当前没有符合条件的数据", 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//减去最头部的headerView
		Intent intent = new Intent(mActivity,TopicDetailAty.class);
		// With the list's header in position 0, a tap on position 1 opens adapter item 0.
		intent.putExtra("TopicInfo", mAdapter.getItem(position-1));
		startActivity(intent);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Types are requested only the first time the page becomes visible. onFailure sets
		// isFirstEnter back to true, so the next time the page becomes visible the request is
		// tried again.
		if(isVisibleToUser && isFirstEnter){
			isFirstEnter = false;
			//判断是第一次进入该页面再加载数据
			TopicTypeManager.getInstance().getTopicType(new TopicTypeManager.OnGetTopicTypeCallback() {
				@Override
				public void onSuccess(List<TopicType> topicTypes) {
					initData(topicTypes);
					// The strip is locked before the list starts refreshing, so no type can be
					// tapped until the first reply ends the request.
					mTopicTypeAdapter.setIsLoadingData(true);
					mListView.setRefreshing();
				}
				@Override
				public void onFailure(String msg) {
					System.out.println(""+msg);
					isFirstEnter = true;
				}
			});
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 17 is used. Its "publishPost" extra, if present,
		// is added to the list.
		if (resultCode == Activity.RESULT_OK&&requestCode == 17) {
			Bundle extrasInfo = data.getExtras();
			if(extrasInfo != null){
				TopicInfo info = (TopicInfo)extrasInfo.getSerializable("publishPost");
				if(info != null){
					mAdapter.addItem(info);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Backs the type strip. It keeps its own list of types, the selected index (which starts at 0)
	 * and a loading flag, and isEnabled uses that flag to disable every cell while a request is
	 * out.
	 */
	private class TopicTypeAdapter extends BaseAdapter{
		private LayoutInflater mInflate;
		/**
		 * 记录当前选定的索引位置
		 */
		private int currentSelectedTopic = 0;
		
		private Activity mActivity;
		
		private List<TopicType> topicTypes;
		
		/**
		 * 表示当前是否在加载数据，即不知进行任何操作
		 */
		private boolean isLoadingData = false;
		
		/**
		 * The constructor copies the given entries into a new ArrayList, so adding to or removing
		 * from the caller's list later does not change the strip.
		 */
		public TopicTypeAdapter(Activity activity,List<TopicType> data) {
			super();
			this.mActivity = activity;
			if(mInflate == null){
				mInflate = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}
			if(topicTypes == null){
				topicTypes = new ArrayList<TopicType>();
			}
			topicTypes.addAll(data);
		}

		@Override
		public int getCount() {
			return topicTypes==null?0:topicTypes.size();
		}

		@Override
		public TopicType getItem(int position) {
			return (topicTypes!=null && position<topicTypes.size())? topicTypes.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are recycled: a new cell is inflated and tagged with a ViewHolder only when
			// convertView is null, and otherwise the tag is reused.
			if(convertView == null){
				convertView = mInflate.inflate(R.layout.item_topic_type, parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView)convertView.findViewById(R.id.item_topic_type_img);
				holder.text = (TextView)convertView.findViewById(R.id.item_topic_type_text);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			setDataToUi(position,holder);
			return convertView;
		}
		
		private class ViewHolder{
			ImageView img;
			TextView text;
		}
		
		private void setDataToUi(int position,ViewHolder holder){
			TopicType topicType = topicTypes.get(position);
			holder.text.setText(topicType.getType_name());
			// Position 0 always uses bundled drawables, selected or normal. Every other position
			// uses the locally stored file for its selected or normal icon.
			if(position == 0){
				if(currentSelectedTopic == 0){
					holder.img.setImageResource(R.drawable.topic_all_selected);
				}else{
					holder.img.setImageResource(R.drawable.topic_all_normal);
				}
			}else{
				String localPath;
				boolean isSelected;
				if(currentSelectedTopic == position){
					localPath = topicType.getLocalSelectedUri();
					isSelected = true;
				}else{
					localPath = topicType.getLocalImgUri();
					isSelected = false;
				}
				setTopicTypeImage(position, holder.img,localPath,isSelected);
			}
		}
		
		private void setTopicTypeImage(int position,final ImageView imageView,String path,boolean isSelected){
			TopicType topicType = topicTypes.get(position);
			// If there is no local file yet, the selected or normal icon URL is downloaded. On
			// success, the path is saved on the TopicType so later redraws load the file directly.
			// A failed download leaves the image unset.
			if(path == null || TextUtils.isEmpty(path)){
				//创建下载
				TopicTypeManager.OnImageDownloadCallback callback = new TopicTypeManager.OnImageDownloadCallback() {
					@Override
					public void onImageDownloadFailure(VolleyError error,int position,boolean isSelected) {
					}
					@Override
					public void onImageDownlaodSuccess(int position,String path,boolean isSelected) {
						if(path != null && !TextUtils.isEmpty(path)){
							if(isSelected){
								topicTypes.get(position).setLocalSelectedUri(path);
							}else{
								topicTypes.get(position).setLocalImgUri(path);
							}
							Picasso.with(mActivity).load(new File(path)).into(imageView);
						}
					}
				};
				String willLoadImgUrl;
				if(isSelected){
					willLoadImgUrl = topicType.getType_icon_selected_url(); 					
				}else{
					willLoadImgUrl = topicType.getType_icon_url();
				}
				// The file name passed on is the URL's last segment; for example,
				// ".../icons/ball.png" gives "ball.png".
				new TopicTypeManager.DownloadImageRequest(position, willLoadImgUrl, willLoadImgUrl.substring(willLoadImgUrl.lastIndexOf("/")+1),topicType.getPt_id(),isSelected, callback);
			}else{
				Picasso.with(mActivity).load(new File(path)).into(imageView);
			}
		}
		
		public int getCurrentSelectedTopicTypeIndex(){
			return currentSelectedTopic;
		}
		
		/**
		 * Positions at or beyond the number of types are ignored and leave the selection
		 * unchanged.
		 */
		public void setCurrentSelectedTopicTypeIndex(int position) {
			if(topicTypes != null && position<topicTypes.size()){
				currentSelectedTopic = position;	
			}
		}
		
		/**
		 * Returns the type at the stored index, which setCurrentSelectedTopicTypeIndex keeps below
		 * the list size.
		 */
		public TopicType getCurrentSelectTopicType(){
			return topicTypes.get(currentSelectedTopic);
		}
		
		private void setIsLoadingData(boolean isLoadingData){
			this.isLoadingData = isLoadingData;
		}
		
		@Override
		public boolean isEnabled(int position) {
			
			// While loading, every cell reports disabled, so the grid does not deliver taps until
			// setIsLoadingData(false) is called from the request's callbacks.
			return !isLoadingData;
		}
		
	}
}
