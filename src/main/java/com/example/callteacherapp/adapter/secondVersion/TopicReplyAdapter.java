/*
 * Shows a list of replies to a topic and lets the user like a reply or comment on it, sending both
 * actions to the server through Volley. getView recycles row views, and setDataToUi fills each row
 * from mData and attaches reusable click listeners that remember the row position. A like click
 * calls commitPostlike, and a comment click opens the ShowCommotEditDialogTool dialog, which calls
 * back into OnCommentClick and so CommitCommentRequest. When the server returns ret 0, the
 * TopicInfo captured for that request is changed in place and notifyDataSetChanged redraws the
 * rows from the new counts.
 */
package com.example.callteacherapp.adapter.secondVersion;

import Common.UserManager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.ShowCommotEditDialogTool;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TopicInfo;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DeviceUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicReplyAdapter extends BaseAdapter implements
		ShowCommotEditDialogTool.OnCommentClickLisenter {

	private static final String TAG = TopicReplyAdapter.class.getSimpleName();
	private Activity mActivity;
	private LayoutInflater mInflater;
	private List<TopicInfo> mData = null;
	/**
	 * Builds the comment dialog tool and registers this adapter as its listener, so comments typed
	 * there arrive in OnCommentClick.
	 */
	public TopicReplyAdapter(Activity activity) {
		mActivity = activity;

		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (mData == null) {
			mData = new ArrayList<TopicInfo>();
		}
		commotEditDialogTool = new ShowCommotEditDialogTool(mActivity);
		commotEditDialogTool.setOnCommentClickLisenter(this);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public TopicInfo getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the list position, not the post id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when no recycled view is offered; the ViewHolder is kept in
		// the view's tag so the findViewById lookups run once per row view.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_topic_detail_reply, parent, false);
			holder = new ViewHolder();
			holder.userHeader = (CircleImageView) convertView
					.findViewById(R.id.item_topic_detail_reply_header);
			holder.userName = (TextView) convertView
					.findViewById(R.id.item_topic_detail_reply_nickname);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.item_topic_detail_reply_publishTime);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_topic_detail_reply_replyContent);
			holder.praiseNum = (TextView) convertView
					.findViewById(R.id.item_topic_detail_reply_replyPraiseNum);
			holder.discussNum = (TextView) convertView
					.findViewById(R.id.item_topic_detail_reply_replyDiscussNum);
			holder.image_praise = (ImageView) convertView.findViewById(R.id.item_topic_praiseimage_reply);
			holder.ll_praise = (LinearLayout) convertView.findViewById(R.id.ll_praise_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		setDataToUi(position, holder);
		return convertView;
	}

	/**
	 * Operation codes stored in MyOperationgListener; onClick switches on them to choose the
	 * action.
	 */
	public final static int OPERATION_CODE_OF_INVITE_PERSONINFO = 1;
	public final static int OPERATION_CODE_OF_PRAISE = 2;// 点赞帖子
	public final static int OPERATION_CODE_OF_REPLY = 3;// 回复帖子，或着回复帖子评论

	/**
	 * Runs on every bind, including for recycled rows, so every view state set here must be set in
	 * both branches or it would keep the previous row's value.
	 */
	private void setDataToUi(int position, ViewHolder holder) {
		MyOperationgListener listener;
		// userHeader
		listener = (MyOperationgListener) holder.userHeader
				.getTag();
		// Each clickable view keeps its listener in its own tag; a recycled row reuses that
		// listener and only resets its position, so a click acts on the row now shown rather than
		// the one first bound.
		if (listener == null) {
			listener = new MyOperationgListener(position,
					OPERATION_CODE_OF_INVITE_PERSONINFO);
			holder.userHeader.setOnClickListener(listener);
			holder.userHeader.setTag(listener);
		} else {
			listener.reset(position,
					OPERATION_CODE_OF_INVITE_PERSONINFO);
		}
		// praise
		MyOperationgListener listener1 = (MyOperationgListener) holder.ll_praise
				.getTag();
		if (listener1 == null) {
			listener1 = new MyOperationgListener(position,
					OPERATION_CODE_OF_PRAISE);
			holder.ll_praise.setOnClickListener(listener1);
			holder.ll_praise.setTag(listener1);
		} else {
			listener1.reset(position, OPERATION_CODE_OF_PRAISE);
		}

		// discuss
		MyOperationgListener listener2 = (MyOperationgListener) holder.discussNum
				.getTag();
		if (listener2 == null) {
			listener2 = new MyOperationgListener(position,
					OPERATION_CODE_OF_REPLY);
			holder.discussNum.setOnClickListener(listener2);
			holder.discussNum.setTag(listener2);
		} else {
			listener2.reset(position, OPERATION_CODE_OF_REPLY);
		}
		TopicInfo info = mData.get(position);
		UserInfo userInfo = info.getUser();

		String alread_like = info.getAlready_like();
		// A reply already liked shows the filled icon and has its praise area disabled, so it
		// cannot be liked twice from this row; otherwise the area is enabled again because the
		// view may be recycled from a liked row.
		if(alread_like.equalsIgnoreCase("Yes")){
			holder.image_praise.setImageResource(R.drawable.dianzan_shiixn);
			holder.ll_praise.setEnabled(false);
		}else{
			holder.ll_praise.setEnabled(true);
			holder.image_praise.setImageResource(R.drawable.dianzan_kongxin);
		}
		// header
		if (userInfo.getUurl() != null && !TextUtils.isEmpty(userInfo.getUurl())
				&& (userInfo.getUurl().startsWith("http://") || userInfo.getUurl().startsWith("https://"))) {
			NewImageLoadTool.headerImageload(mActivity, userInfo.getUurl(),
					holder.userHeader, TAG);
		} else {
			holder.userHeader.setImageResource(R.drawable.me_photo_default);
		}

		// nickname
		if (info.getIs_anonymity() == 2) {
			holder.userName.setText(info.getIp() + info.getMobile_model());
		} else {
			if (userInfo.getUnickname() != null
					&& !TextUtils.isEmpty(userInfo.getUnickname())) {
				holder.userName.setText(userInfo.getUnickname());
			} else {
				holder.userName.setText(userInfo.getUname());
			}

		}

		// publish
		holder.publishTime.setText(TimeTools.timeStamp2Date(
				info.getPost_time() + "", "yyyy-MM-dd HH:mm"));
		// content
		holder.content.setText(EmojiHelper
				.convertNormalStringToSpannableString(mActivity, info.getPost_content(), true, DensityUtil.dip2px(mActivity, 20), DensityUtil.dip2px(mActivity, 20)));
		// praiseNum
		holder.praiseNum.setText(info.getPost_like() + "");
		holder.discussNum.setText(info.getTotal_comment_num() + "");
	}

	private ShowCommotEditDialogTool commotEditDialogTool;

	private class ViewHolder {
		CircleImageView userHeader;
		TextView userName;
		TextView content;
		TextView publishTime;
		TextView praiseNum;
		TextView discussNum;
		ImageView image_praise;
		LinearLayout ll_praise;

	}

	/**
	 * 清除剧数
	 */
	public void clearData() {
		if (mData == null || mData.isEmpty()) {
			return;
		}
		mData.clear();
	}

	/**
	 * 添加数据到适配器
	 * 
	 * @param dataList
	 */
	public void addData(List<TopicInfo> dataList) {
		// A null or empty list adds nothing, but the adapter still notifies its view.
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}

		this.notifyDataSetChanged();
	}

	private class MyOperationgListener implements android.view.View.OnClickListener {
		private int position = -1;
		private int operateCode = -1;

		public MyOperationgListener(int position, int operateCode) {
			this.position = position;
			this.operateCode = operateCode;
		}

		@Override
		public void onClick(View v) {
			// Only the praise and reply codes have a case, so any other code does nothing on
			// click.
			switch (operateCode) {
			case OPERATION_CODE_OF_PRAISE:
				commitPostlike(mData.get(position).getPost_id(),position);
				break;
			case OPERATION_CODE_OF_REPLY:
				// Opens the comment dialog for this row; the position passed here comes back as
				// the position argument of OnCommentClick.
				commotEditDialogTool.dialogShow(position, 0,"","");
				break;
			}
		}

		/**
		 * Changes the listener in place so a recycled row's existing listener points at the new
		 * position.
		 */
		public void reset(int position, int operateCode) {
			this.operateCode = operateCode;
			this.position = position;
		}
	}
	/** 点赞按钮提交数据 */
	private void commitPostlike(int post_id, final int position) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
		} else {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			// The TopicInfo is captured now, so the response updates this object even if the row
			// at that position has changed by the time it arrives.
			final TopicInfo likedItem = getItem(position);
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.bbs");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(userInfo.getUid() + "");
			HashMap<String, Object> data = new HashMap<String, Object>();

			// The server call is chosen by the method name plus the "act" value in the extra
			// parameters; "post_like" with the post_id likes one post.
			data.put("post_id", post_id);

			obj.setParam(data);

			HashMap<String, String> expandParams = new HashMap<String, String>();
			expandParams.put("act", "post_like");

			BaseStringRequest<RequestEntity> applyRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, expandParams);
			// Cache is off so every like is actually sent to the server.
			applyRequest.setShouldCache(false);
			applyRequest.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						int retcode = json.getInt("ret");
						// Only ret 0 changes local state; other codes are ignored silently and bad
						// JSON is only printed.
						switch (retcode) {
						case 0:
							UtilTool.getInstance().showToast(mActivity, "已赞");
							TopicInfo item = likedItem;
							// Raises the shown like count by one and marks the item liked, so the
							// next bind disables its praise area.
							item.setPost_like(item.getPost_like()+1);
							item.setAlready_like("Yes");
							notifyDataSetChanged();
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
					// Volley errors may carry a null message, so it is logged only when present
					// before the error is mapped to a user message.
					if (error.getMessage() != null) {
						DebugLog.userLog("Volley", error.getMessage());
					}
					NetWorkErrorHelper
							.matchNetworkError(error, mActivity, TAG);
				}
			});
		}
	}
	@Override
	public void OnCommentClick(int position, String commentconten, int msg_cnt_total_hidden) {
		
			TopicInfo item = getItem(position);
			CommitCommentRequest(item.getPost_type(),commentconten,item.getPost_master_id(),item.getPost_path(),item.getPost_id(),position);
			
		}
	
	/** 提交评论请求 */
	private void CommitCommentRequest(final int post_type,String contentText, String post_master_id, String post_path, int post_id , final int position) {
		if (!NetworkUtil.isNetworkConnected()) {
			UtilTool.getInstance().showToast(mActivity,
					"网络请求异常，请检查网络连接");
		} 
		else {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.bbs");
			obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("post_content", contentText);
			data.put("post_type", post_type + "");
			data.put("post_master_id", post_master_id + "");
			data.put("ip", NetworkUtil.getPhoneIp());
			data.put("mobile_model", DeviceUtil.getPhoneModel());
			// Captured before sending so the comment count is raised on this object when the
			// response arrives.
			final TopicInfo commentedItem = getItem(position);

			// A path starting with "/0" makes the parent a root, so the new path is just the
			// parent id, such as post_id 40 giving "/40/"; otherwise the id is appended, so "/12/"
			// with post_id 40 gives "/12/40/".
			if (post_path.startsWith("/0")) {

				data.put("post_path", "/" + post_id + "/");
			} else {
				data.put("post_path", post_path + post_id + "/");
			}

			obj.setParam(data);
			HashMap<String, String> moredata = new HashMap<String, String>();
			moredata.put("act", "post_bbs");

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj,moredata);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// A literal "false" body is skipped before parsing.
							if (!response.equals("false")) {
								try {
									JSONObject json = new JSONObject(response);
									int ret = json.getInt("ret");
									if(ret == 0){
										UtilTool.getInstance().showToast(mActivity, "评论成功");
										TopicInfo item = commentedItem;
										// Adds one to the row's shown comment count without
										// reloading the list.
										item.setTotal_comment_num(item.getTotal_comment_num()+1);
										notifyDataSetChanged();
										
										
									}
								} catch (JSONException e) {

									e.printStackTrace();
								}

							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Every Volley error gets the same network toast, with no logging.
							UtilTool.getInstance().showToast(mActivity,
									"网络请求异常，请检查网络连接");

						}
					});

		}
	}
}
