/*
 * Shows a list of forum topics in a scrolling view and lets the user like a topic or comment on
 * it. Rows are filled by setDataToUi from the TopicInfo list, and each clickable view keeps one
 * reused click listener whose position is rewritten on every bind. A like click posts a post_like
 * request, while a reply click opens ShowCommotEditDialogTool, whose callback OnCommentClick posts
 * a post_bbs request. On a zero "ret" reply, either request changes the stored TopicInfo and calls
 * notifyDataSetChanged to redraw the row.
 */
package com.example.callteacherapp.adapter.secondVersion;

import Common.UserManager;

import android.app.Activity;
import android.content.Context;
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
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.ShowCommotEditDialogTool;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TopicInfo;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DeviceUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.example.callteacherapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicAdapter extends BaseAdapter implements
		ShowCommotEditDialogTool.OnCommentClickLisenter {

	public static final String TAG = TopicAdapter.class.getSimpleName();

	/**
	 * Backing list for the rows; the constructor creates it, so the other methods treat it as
	 * non-null.
	 */
	private List<TopicInfo> mData;
	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Comment dialog shared by all rows; it reports the typed text back through OnCommentClick.
	 */
	private ShowCommotEditDialogTool commotEditDialogTool;

	public TopicAdapter(Activity activity) {
		super();
		this.mActivity = activity;
		if (mInflater == null) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (mData == null) {
			mData = new ArrayList<TopicInfo>();
		}
		commotEditDialogTool = new ShowCommotEditDialogTool(mActivity);
		// Registering this adapter is what routes submitted comments to CommitCommentRequest.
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
		// Row ids are positions, so an id stops matching its topic once addItem shifts entries
		// down.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_topic, parent, false);
			holder = new ViewHolder();
			holder.header = (CircleImageView) convertView
					.findViewById(R.id.item_topic_userHeader);
			holder.userName = (TextView) convertView
					.findViewById(R.id.item_topic_userName);
			holder.publishTime = (TextView) convertView
					.findViewById(R.id.item_topic_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_topic_content);
			holder.browseNum = (TextView) convertView
					.findViewById(R.id.item_topic_browseNum);
			holder.praiseNum = (TextView) convertView
					.findViewById(R.id.item_topic_praiseNum);
			holder.discussNum = (TextView) convertView
					.findViewById(R.id.item_topic_discussNum);
			holder.image_praise = (ImageView) convertView
					.findViewById(R.id.item_topic_praiseimage);
			holder.ll_praise = (LinearLayout) convertView
					.findViewById(R.id.ll_praise);
			// The holder is stored on the row so a recycled convertView skips the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Binding runs for new and recycled rows alike, so every field and listener must be set on
		// each call.
		setDataToUi(position, holder);

		return convertView;
	}

	private class ViewHolder { // 绑定Tag
		CircleImageView header;
		ImageView image_praise;
		TextView userName;
		TextView publishTime;
		TextView content;
		TextView browseNum;
		TextView praiseNum;
		TextView discussNum;
		LinearLayout ll_praise;
	}

	private void setDataToUi(int position, ViewHolder holder) {
		// Each clickable view caches its listener in its own tag; a recycled row reuses it and
		// only updates the position, so a click acts on the topic now shown, not the one the row
		// was built for.
		MyOperationgListener operationgListener = (MyOperationgListener) holder.header
				.getTag();
		if (operationgListener == null) {
			operationgListener = new MyOperationgListener(position,
					OPERATION_CODE_OF_INVITE_PERSONINFO);
			holder.header.setOnClickListener(operationgListener);
			holder.header.setTag(operationgListener);
		} else {
			operationgListener.reset(position,
					OPERATION_CODE_OF_INVITE_PERSONINFO);
		}
		MyOperationgListener operationgListener1 = (MyOperationgListener) holder.ll_praise
				.getTag();
		if (operationgListener1 == null) {
			operationgListener1 = new MyOperationgListener(position,
					OPERATION_CODE_OF_PRAISE);
			holder.ll_praise.setOnClickListener(operationgListener1);
			holder.ll_praise.setTag(operationgListener1);
		} else {
			operationgListener1.reset(position, OPERATION_CODE_OF_PRAISE);
		}
		MyOperationgListener operationgListener2 = (MyOperationgListener) holder.discussNum
				.getTag();
		if (operationgListener2 == null) {
			operationgListener2 = new MyOperationgListener(position,
					OPERATION_CODE_OF_REPLY);
			holder.discussNum.setOnClickListener(operationgListener2);
			holder.discussNum.setTag(operationgListener2);
		} else {
			operationgListener2.reset(position, OPERATION_CODE_OF_REPLY);
		}
		TopicInfo topicInfo = mData.get(position);
		UserInfo userInfo = topicInfo.getUser();
		// Comments are disabled on topics whose author uid matches the signed-in user.
		if (userInfo.getUid() == UserManager.getIntance().getUserInfo()
				.getUid())
			holder.discussNum.setEnabled(false);
		else {
			holder.discussNum.setEnabled(true);
		}

		// A topic already liked shows the filled icon and cannot be liked again; the local "Yes"
		// set after a like makes this take effect without reloading.
		if (topicInfo.getAlready_like().equalsIgnoreCase("Yes")) {
			holder.image_praise.setImageResource(R.drawable.dianzan_shiixn);
			holder.ll_praise.setEnabled(false);
		} else {
			holder.ll_praise.setEnabled(true);
			holder.image_praise.setImageResource(R.drawable.dianzan_kongxin);

		}
		// A null or empty avatar URL falls back to the default picture rather than starting a
		// load.
		if (userInfo.getUurl() == null || userInfo.getUurl().equals("")) {
			holder.header.setImageResource(R.drawable.me_photo_default);// 用默认头像显示
		} else {
			NewImageLoadTool.headerImageload(mActivity, userInfo.getUurl(),
					holder.header, TAG);
		}
		holder.publishTime.setText(topicInfo.getMTopictime());
		// When is_anonymity is 2 the author is shown as IP plus phone model instead of the
		// nickname.
		if (topicInfo.getIs_anonymity() == 2) {
			holder.userName.setText(topicInfo.getIp()
					+ topicInfo.getMobile_model());
		} else {
			holder.userName.setText(userInfo.getUnickname());
		}
		holder.content.setText(topicInfo.getPost_title());
		// Appending an empty string turns the counts into text; passing an int to setText would be
		// read as a resource id.
		holder.browseNum.setText(topicInfo.getPost_views() + "");
		holder.praiseNum.setText(topicInfo.getPost_like() + "");
		holder.discussNum.setText(topicInfo.getTotal_comment_num() + "");

	}

	/**
	 * 清除全部记录
	 */
	public void clearData() {
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
		}
	}

	/**
	 * 添加加载的数据
	 * 
	 * @param dataList
	 */
	public void addData(List<TopicInfo> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			mData.addAll(dataList);
		}
		// Notifies even when nothing was added, so addData(null) right after clearData redraws an
		// empty list.
		notifyDataSetChanged();
	}

	/**
	 * Inserts at the top without notifying, so the new row appears only after a later refresh.
	 */
	public void addItem(TopicInfo topicInfo) {
		if (topicInfo != null) {
			mData.add(0, topicInfo);
		}
	}

	/**
	 * Click handler bound to one row position and one operation code, both replaceable through
	 * reset.
	 */
	private class MyOperationgListener implements View.OnClickListener {
		private int position = -1;
		private int operateCode = -1;

		public MyOperationgListener(int position, int operateCode) {
			this.position = position;
			this.operateCode = operateCode;
		}

		@Override
		public void onClick(View v) {
			// Only the like and reply codes have a case here.
			switch (operateCode) {

			case TopicAdapter.OPERATION_CODE_OF_PRAISE:
				commitPostlike(mData.get(position).getPost_id(), position);

				break;
			case TopicAdapter.OPERATION_CODE_OF_REPLY:
				// The position goes into the dialog and comes back as the first argument of
				// OnCommentClick.
				commotEditDialogTool.dialogShow(position, 0, "", "");
				break;

			}

		}

		public void reset(int position, int operateCode) {
			this.operateCode = operateCode;
			this.position = position;
		}
	}

	public static final int OPERATION_CODE_OF_INVITE_PERSONINFO = 1;
	public static final int OPERATION_CODE_OF_PRAISE = 2;
	public static final int OPERATION_CODE_OF_REPLY = 3;

	/**
	 * Sends a like for one post and, on success, updates the row at the given position locally.
	 */
	private void commitPostlike(int post_id, final int position) {

		// Without a connection only a toast is shown and no request is built.
		if (!NetworkUtil.isNetworkConnected())
			UtilTool.getInstance().showToast(mActivity, "当前网络链接异常");
		else {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.bbs");
			obj.setSession_key(UserManager.getIntance().getUserSessionKey());
			obj.setUid(userInfo.getUid() + "");
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("post_id", post_id);
			obj.setParam(data);
			HashMap<String, String> expandParams = new HashMap<String, String>();
			// Request parameters hold the session and post id, while "act" picks the server
			// action.
			expandParams.put("act", "post_like");
			BaseStringRequest<RequestEntity> applyRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, expandParams);
			// Caching is off so every like reaches the server.
			applyRequest.setShouldCache(false);
			applyRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						int retcode = obj.getInt("ret");
						switch (retcode) {
						case 0:
							UtilTool.getInstance().showToast(mActivity, "已赞");
							// The position is captured when the request is sent, so the update
							// lands on whichever topic holds that index when the reply arrives.
							TopicInfo info = getItem(position);
							// For example, a post with 4 likes shows 5 and the filled icon after
							// the redraw.
							info.setPost_like(info.getPost_like() + 1);
							info.setAlready_like("Yes");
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
					if (error.getMessage() != null)
						DebugLog.userLog("Volley", error.getMessage());
					// Error mapping and any user message are left to NetWorkErrorHelper.
					NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
				}
			});
		}
	}

	@Override
	public void OnCommentClick(int position, String commentcontent, int meiyong) {
		TopicInfo info = getItem(position);
		CommitCommentRequest(info.getPost_type(), commentcontent,
				info.getPost_master_id(), info.getPost_path(),
				info.getPost_id(), position);

	}

	/**
	 * Posts a comment on a topic and raises that row's comment count by one when the server
	 * returns ret 0.
	 */
	private void CommitCommentRequest(int post_type, String contentText,
			String post_master_id, String post_path, int post_id,
			final int position) {
		if (!NetworkUtil.isNetworkConnected())
			UtilTool.getInstance().showToast(mActivity, "网络请求异常，请检查网络连接");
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
			// The reply path is built from the parent's path: a path starting with "/0" and
			// post_id 34 gives "/34/", while "/12/" and 34 give "/12/34/".
			if (post_path.startsWith("/0")) {

				data.put("post_path", "/" + post_id + "/");

			} else {
				data.put("post_path", post_path + post_id + "/");
			}
			obj.setParam(data);
			HashMap<String, String> moredata = new HashMap<String, String>();
			moredata.put("act", "post_bbs");
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj, moredata);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// A literal "false" body is skipped before parsing, so it neither shows a
					// toast nor changes the count.
					if (!response.equals("false")) {
						try {
							JSONObject obj = new JSONObject(response);
							int ret = obj.getInt("ret");
							if (ret == 0) {
								UtilTool.getInstance().showToast(mActivity,
										"评论成功");
								TopicInfo topicInfo = getItem(position);
								// For example, a count of 7 becomes 8 and the redraw shows it.
								topicInfo.setTotal_comment_num(topicInfo
										.getTotal_comment_num() + 1);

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
					// Every Volley error gets the same connection toast, with no logging.
					UtilTool.getInstance().showToast(mActivity, "网络请求异常，请检查网络连接");
				}
			});
		}
	}
}
