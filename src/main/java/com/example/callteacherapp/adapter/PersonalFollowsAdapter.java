/*
 * Backs a list of followed users and fans with two row layouts, chosen per item by its likes flag:
 * liked items get a row with a cancel-follow button, and the rest get a row with agree and refuse
 * buttons. getView builds or recycles rows only inside a MyListView, and it binds data only after
 * that view's measure pass is over. Each bound button gets a listener that sends a POST request
 * through BaseStringRequest and, when the reply carries ret 0, edits the shared mData list and
 * redraws. The tip view passed to the constructor is shown when a removal empties the list, and
 * agreeing also updates LikeManagerUtil's store and calls back into the hosting
 * PersonalFollowsAty.
 */
package com.example.callteacherapp.adapter;

import Common.UserManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.PersonalFollowsAty;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我关注的人列表，粉丝列表数据适配器
 * 
 * */
public class PersonalFollowsAdapter extends BaseAdapter {

	/**
	 * Tag passed to NewImageLoadTool with each header image load.
	 */
	public static final String TAG = PersonalFollowsAdapter.class.getSimpleName();

	/**
	 * Row types returned by getItemViewType; VIEW_TYPE_COUNT must match the number of layouts
	 * getView inflates, because the list recycles rows by type.
	 */
	private static final int VIEW_TYPE_FIRST = 0;
	private static final int VIEW_TYPE_SECOND = 1;
	private static final int VIEW_TYPE_COUNT = 2;

	/**
	 * Operation codes handed to MyClickListener; its onClick acts only on CANCEL_CODE.
	 */
	private static final int GIVEAWAY_CODE = 0;
	private static final int CANCEL_CODE = 1;
	private static final int COMMUNICATE_CODE = 2;

	/**
	 * Operation codes handed to myFansClickListener, which dispatches on them to the refuse or
	 * agree request.
	 */
	private static final int REFUSE_CODE = -1;
	private static final int AGREE_CODE = -2;

	private Activity mActivity = null;
	private LayoutInflater mInflater = null;
	/**
	 * Empty-state view supplied by the host; the request callbacks make it visible when a removal
	 * leaves mData empty.
	 */
	private TextView tv_tip;

	/**
	 * Single backing list, read by getView and changed by setData, addData2First and the request
	 * callbacks; each change is followed by notifyDataSetChanged.
	 */
	private List<GetLikesJsonInfo> mData = null;

	private ImageLoader mImageLoader = null;

	private static final int currentItem = -1;
    
	private LikeManagerUtil likeManagerUtil;
	
	/**
	 * The inflater comes from the activity, the image loader from BaseApplication, and the likes
	 * store is the shared LikeManagerUtil instance.
	 */
	public PersonalFollowsAdapter(Activity activity,TextView tv_tip) {
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null) {
			mData = new ArrayList<GetLikesJsonInfo>();
		}
		if (mImageLoader == null) {
			mImageLoader = BaseApplication.getInstance().getImageLoader();
		}
		this.tv_tip=tv_tip;
		likeManagerUtil = LikeManagerUtil.getInstance();
	}

	
	@Override
	public int getCount() {
		return mData.size();
	}

	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType( int position ) {
		// A liked item (isLikes true) uses the follow row, and any other item uses the fans row.
		// Example: after a fan is agreed to, setLikes(true) flips its type from VIEW_TYPE_SECOND
		// to VIEW_TYPE_FIRST, so the next redraw shows it with the follow layout.
		int type = VIEW_TYPE_FIRST;
		GetLikesJsonInfo item = getItem( position );
		if ( item != null ) {
			if ( item.isLikes() == false ) {
				type = VIEW_TYPE_SECOND;
			}
		}
		return type;
	}

	@Override
	public GetLikesJsonInfo getItem(int position) {
		// ArrayList.get throws for a position outside mData, so callers must stay within getCount.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views of a follow row, kept in the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		CircleImageView headerImg;
		TextView nickText;
		TextView giveAwayBtn;
		TextView cancelFollowBtn;
		
	}
	/**
	 * Views of a fans row; confuseBtn is bound to the refuse button.
	 */
	private class ViewHolderTwo{
		CircleImageView fansheaderImg;
		TextView fansnick;
		TextView agreeBtn;
		TextView confuseBtn;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderTwo fansHolder = null;
		
		int viewType = getItemViewType( position );
		
		// Rows are built only for a MyListView; for any other parent, convertView is returned
		// exactly as passed in.
		if (parent instanceof MyListView) {// 第二次测量不需要填加数据

 			if (convertView == null) {
				switch ( viewType ) {
				case VIEW_TYPE_FIRST: {
					convertView = mInflater.inflate(R.layout.item_personal_follows, parent, false);
					holder = new ViewHolder();
					holder.headerImg = (CircleImageView) convertView.findViewById(R.id.item_personal_follows_headerImg);
					holder.nickText = (TextView) convertView.findViewById(R.id.item_personal_follows_nick);
					holder.cancelFollowBtn = (TextView) convertView.findViewById(R.id.item_personal_follows_cancelBtn);
					convertView.setTag(holder);
					break;
				}
				case VIEW_TYPE_SECOND: {
					convertView = mInflater.inflate(R.layout.item_personal_fans, parent, false);
					fansHolder = new ViewHolderTwo();            
					fansHolder.fansheaderImg = (CircleImageView) convertView.findViewById(R.id.item_personal_fans_headerImg);
					fansHolder.fansnick = (TextView) convertView.findViewById(R.id.item_personal_fans_nick);
					fansHolder.agreeBtn = (TextView) convertView.findViewById(R.id.item_personal_fans_agree);
					fansHolder.confuseBtn = (TextView) convertView.findViewById(R.id.item_personal_fans_refuse);
					convertView.setTag(fansHolder);
					break;
				}
				default:
					break;
				}
				
			} else {
				// A recycled row has the same type as this position, so its tag holds the matching
				// holder class.
				switch ( viewType ) {
					case VIEW_TYPE_FIRST: {
					holder = (ViewHolder) convertView.getTag();
					}
					break;
					case VIEW_TYPE_SECOND:{
					fansHolder = (ViewHolderTwo)convertView.getTag();
					}
					break;
					default:
					break;
	}
				
			}
			
			// While the list is measuring, rows are created but not filled, so no images load and
			// no listeners are set.
			if ( !((MyListView) parent).isOnMeasure ) {

				switch ( viewType ) {
					case VIEW_TYPE_FIRST: {
						setDataToUi( position, holder );
						// A new listener is set on every bind, so its stored position matches the
						// row's current item.
						holder.cancelFollowBtn.setOnClickListener(new MyClickListener(position, CANCEL_CODE));
						break;
					}
					case VIEW_TYPE_SECOND: {
						setDataToUi2( position, fansHolder );
						fansHolder.confuseBtn.setOnClickListener( new myFansClickListener( position, REFUSE_CODE ) );
						fansHolder.agreeBtn.setOnClickListener( new myFansClickListener( position, AGREE_CODE ) );
					}break;
					default:
					break;
				}
			}
		}

		return convertView;
	}

	/**
	 * Fills a follow row with the nickname and header image, and makes the header open a detail
	 * screen.
	 */
	private void setDataToUi( int position, ViewHolder holder ) {
		GetLikesJsonInfo info = mData.get( position );
		holder.nickText.setText(info.getUnickname());
		// A null or empty URL falls back to the default photo.
		if (info.getUurl()!=null&&!info.getUurl().equals("")) {
			holder.headerImg.setTag(info.getUurl());
			NewImageLoadTool.headerImageload(mActivity, info.getUurl(), holder.headerImg, TAG); 
		} else {
			holder.headerImg.setImageResource(R.drawable.me_photo_default);
		}
		// This tag replaces the URL tag set above; the click listener reads the item back from it,
		// so it must stay the last setTag on the header.
		holder.headerImg.setTag(info);

		holder.headerImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GetLikesJsonInfo getLikesJsonInfo = (GetLikesJsonInfo) v.getTag();
				if (getLikesJsonInfo!=null) {
					Intent intent = new Intent();
					
					// utype picks the screen: 0 and 2 open the personal info page, 1 the teacher
					// detail page, and 3 the organization page with an empty address and zero
					// coordinates. Any other value does nothing, and each case passes the item's
					// uid.
					switch (getLikesJsonInfo.getUtype()) {
					case 0:
					case 2:
						intent.setClass(mActivity, NewPersonalInfoActivity.class);
						intent.putExtra("uid", getLikesJsonInfo.getUid());
						mActivity.startActivity(intent);
						break;
					case 1:
						intent.setClass(mActivity, PrivateTeacherDetailActy.class);
						intent.putExtra("uid", getLikesJsonInfo.getUid());
						mActivity.startActivity(intent);
						break;
					case 3:
						intent.setClass(mActivity, TrainOrganizationDetailAty.class);
						intent.putExtra("uid", getLikesJsonInfo.getUid());
						intent.putExtra("adress", "");
						intent.putExtra("school_longitude", 0);
						intent.putExtra("school_latitude", 0);
						mActivity.startActivity(intent);
						break;
					default:
						break;
					}
				}
			}
		});
	}
	/**
	 * Fills a fans row; unlike setDataToUi, it sets no header tag and no click handling.
	 */
	private void setDataToUi2( int position, ViewHolderTwo holder2) {
		GetLikesJsonInfo info = getItem( position );
		holder2.fansnick.setText(info.getUnickname());
		if (info.getUurl()!=null&&!info.getUurl().equals("")) {
			NewImageLoadTool.headerImageload(mActivity, info.getUurl(), holder2.fansheaderImg, TAG); 
		} else {
			holder2.fansheaderImg.setImageResource(R.drawable.me_photo_default);
		}
	}
	
	/**
	 * 填加数据并刷新
	 * @param dataList
	 */
	public void setData(List<GetLikesJsonInfo> dataList) {
		// Appends after the existing rows; a null or empty list leaves mData unchanged but still
		// refreshes.
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	/**
	 * 填加数据到第一个位置并刷新
	 * @param dataList
	 */
	public void addData2First(List<GetLikesJsonInfo> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			// Inserts the whole batch ahead of the current rows, keeping the batch's own order.
			mData.addAll(0, dataList);
		}
		notifyDataSetChanged();
	}
	@Override
	public boolean isEnabled( int position ) {
		return true;
	}

	/**
	 * Handles the follow row's cancel button for the position it was built with.
	 */
	private class MyClickListener implements View.OnClickListener {

		private final String Tag = MyClickListener.class.getSimpleName();

		private int position = -1;
		private int operateCode = -1;

		public MyClickListener(int position, int operateCode) {
			super();
			this.position = position;
			this.operateCode = operateCode;
		}

		@Override
		public void onClick(View v) {
			switch (operateCode) {
			case CANCEL_CODE:
				// A stale position outside mData, as after rows were removed, is ignored.
				if (position < 0 || position >= mData.size()) {

				} else {
					configRequestCancelParams(mData.get(position).getUid());
				}
				break;
			default:
				break;
			}
		}
		
		/**
		 * 配置取消关注请求
		 * @param id 被关注用户的id
		 */
		private void configRequestCancelParams(int id) {
			// The item is captured now, so the reply acts on this object even if mData shifts
			// before the response arrives.
			final GetLikesJsonInfo target = mData.get(position);
			RequestEntity params = new RequestEntity();
			// Request body: the method name, the session key, the signed-in user's uid as a
			// string, and the target uid as param.
			params.setMethod("GameFriends.unLike");
			params.setSession_key(UserManager.getIntance().getUserSessionKey());
			params.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			params.setParam(id);
			BaseStringRequest<RequestEntity> mRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, params);
			// Caching is off, so each cancel goes to the server rather than being answered from a
			// cached response.
			mRequest.setShouldCache(false);
			mRequest.sendRequest(Tag, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(Tag, response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						int retcode = jsonObject.getInt("ret");
						// Only ret 0 changes state; any other code is logged and dropped, and a
						// reply without ret ends in the JSONException branch.
						switch (retcode) {
						case 0:
							UtilTool.getInstance().showToast(mActivity, "取消关注成功");
							// The contains check skips the update when the item has already left
							// the list, for example when a second tap's reply arrives after the
							// first removed it.
							if (mData.contains(target)) {
								GetLikesJsonInfo getLikesJsonInfo = target;
								UserManager.getIntance().getUserInfo();
								// The uid is also removed from the local likes store kept by
								// LikeManagerUtil.
								likeManagerUtil.deleteLikes(getLikesJsonInfo.getUid()+"");
								mData.remove(target);
								// An emptied list shows the tip.
								if(mData.size()==0){
									tv_tip.setVisibility(View.VISIBLE);
								}else{
									if(tv_tip.getVisibility()==View.GONE){
										tv_tip.setVisibility(View.GONE);
									}
								}
								notifyDataSetChanged();
							}
							break;

						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog("volley", error.getMessage());
					// Only a missing connection gets a toast; other errors are only logged.
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
					}
				}
			});
		}
	}
	
	
	
	/**
	 * Handles the agree and refuse buttons of a fans row for the position it was built with.
	 */
	private class myFansClickListener implements View.OnClickListener{

		private final String TAG = myFansClickListener.class.getSimpleName();
		private int Fansposition = -1;
		private int FansoperateCode = -1;
		
		
		public myFansClickListener( int Fansposition, int FansoperateCode) {
			super();
			this.FansoperateCode = FansoperateCode;
			this.Fansposition = Fansposition;
		}

		@Override
		public void onClick(View v) {
			switch (FansoperateCode) {
			
			case AGREE_CODE:
				// Positions outside mData are ignored, as in MyClickListener.
				if (Fansposition >= 0 && Fansposition < mData.size()) {
					configRequestAgreeParams(mData.get(Fansposition).getUid());
				}
				break;
			case REFUSE_CODE:
				if (Fansposition >= 0 && Fansposition < mData.size()) {
					configRequestRefuseParams(mData.get(Fansposition).getUid());
				}
				break;

			default:
				break;
			}
		}
		
		/*拒绝关注请求*/
		private void configRequestRefuseParams(int id){
			// Captured so the reply removes this fan object rather than whatever sits at the
			// position when the response arrives.
			final GetLikesJsonInfo fan = mData.get(Fansposition);
			RequestEntity params = new RequestEntity();
			// Same body layout as the cancel request, with the refuse method name and the fan's
			// uid as param.
			params.setMethod("GameFriends.refuseLike");
			params.setSession_key(UserManager.getIntance().getUserSessionKey());
			params.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			params.setParam(id);
			BaseStringRequest<RequestEntity> mRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, params);
			mRequest.setShouldCache(false);
			mRequest.sendRequest(TAG, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
				 DebugLog.userLog(TAG, response);
				 try {
					JSONObject jsonObject = new JSONObject(response);
					int retcode = jsonObject.getInt("ret");
					switch (retcode) {
					case 0:
							UtilTool.getInstance().showToast(mActivity, "拒绝关注成功");
							// On success the fan row is removed, if it is still listed.
							if (mData.contains(fan)) {
							mData.remove(fan);
							if(mData.size()==0){
								tv_tip.setVisibility(View.VISIBLE);
							}else{
								if(tv_tip.getVisibility()==View.GONE){
									tv_tip.setVisibility(View.GONE);
								}
							}
							notifyDataSetChanged();
						}
					
						break;

					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				}
				
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog("volley", error.getMessage());
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
					}
				}
			});
			
			
		}
		/*同意关注请求*/
		private void configRequestAgreeParams(int id) {
			// Captured so the reply updates this fan object even if rows moved meanwhile.
			final GetLikesJsonInfo fan = mData.get(Fansposition);
			RequestEntity params = new RequestEntity();
			params.setMethod("GameFriends.userLike");
			params.setSession_key(UserManager.getIntance().getUserSessionKey());
			params.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			params.setParam(id);
			BaseStringRequest<RequestEntity> mRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, params);
			mRequest.setShouldCache(false);
			mRequest.sendRequest(TAG, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						int retcode = jsonObject.getInt("ret");
						switch (retcode) {
						case 0:
							UtilTool.getInstance().showToast(mActivity, "已同意,你们将成为好友");
							
							// The fan stays in the list; it is saved to the likes store and marked
							// liked, so getItemViewType then gives it the follow row.
							GetLikesJsonInfo getLikesJsonInfo = mData.contains(fan) ? fan : null;
							if (getLikesJsonInfo != null) {
								likeManagerUtil.insertLikes(getLikesJsonInfo);
								getLikesJsonInfo.setLikes(true);
								((PersonalFollowsAty) mActivity).hideTip();
								// Runs after hideTip on the host, whose cast requires this adapter
								// to be created by a PersonalFollowsAty; any other activity makes
								// it throw ClassCastException.
								notifyDataSetChanged();
							}
								
	                        
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog("volley", error.getMessage());
					if (error instanceof NoConnectionError) {
						UtilTool.getInstance().showToast(mActivity, "当前网络连接异常");
					}
				}
			});
			
		}
	}
}
