package com.example.callteacherapp.adapter.secondVersion;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.secondVersion.BounceCircle;
import com.example.callteacherapp.activity.secondVersion.RoundNumber;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SystemMsg;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.ChangeDateTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: ConversationListAdapter
 * @Description: 会话列表的适配器
 * 
 */

public class ConversationListAdapter extends BaseAdapter {

	/**
	 * Tag used for logging and passed to the image loader and to each request.
	 */
	public final static String TAG = ConversationListAdapter.class
			.getSimpleName();

	private LayoutInflater mInflater;

	private Activity mActivity;

	/**
	 * Conversations in display order. Keys of mUserInfo and mTrainClassData are indexes into this
	 * list, not adapter positions.
	 */
	private List<EMConversation> mData = null;

	/**
	 * Details for single chats, keyed by index in mData. A null value means the lookup has not
	 * completed, so the next bind starts another one.
	 */
	private Map<Integer, UserInfo> mUserInfo = null;

	/**
	 * Details for group chats, keyed by index in mData. Each value holds "school" and
	 * "coacherinfo", as built by parserTrainClassData.
	 */
	private Map<Integer, Map<String, Serializable>> mTrainClassData = null;

	private SwipeRefreshLayout swipeRefreshLayout;

	private BounceCircle circle;

	/**
	 * When non-null, an extra system-message row sits above all conversations.
	 */
	private SystemMsg recentlySystemMsg = null;
	private int unReadSystemMsgNum = 0;

	public void setUnReadSystemMsgNum(int unreadNum) {
		this.unReadSystemMsgNum = unreadNum;
	}

	public int getUnReadSystemMsgNum() {
		return this.unReadSystemMsgNum;
	}

	public SystemMsg getRecentSystemMsg() {
		return this.recentlySystemMsg;
	}

	public void setRecentSystemMsg(SystemMsg recentlyMsg) {
		this.recentlySystemMsg = recentlyMsg;
	}

	/**
	 * All fields start null, so every lazy check below runs once here.
	 */
	public ConversationListAdapter(Activity mActivity,
			final BounceCircle circle,
			SwipeRefreshLayout swipeRefreshLayout) {
		this.mActivity = mActivity;
		this.swipeRefreshLayout = swipeRefreshLayout;
		this.circle = circle;
		if (null == mInflater) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		if (null == mData) {
			mData = new ArrayList<EMConversation>();
		}
		if (null == mUserInfo) {
			mUserInfo = new HashMap<Integer, UserInfo>();
		}
		if (null == mInflater) {
			mInflater = (LayoutInflater) mActivity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (null == mTrainClassData) {
			mTrainClassData = new HashMap<Integer, Map<String, Serializable>>();
		}
	}

	@Override
	public int getCount() {
		// The system-message row adds one to the count, e.g. 3 conversations give 4 rows.
		if (this.recentlySystemMsg == null) {
			return mData.size();
		} else {
			return mData.size() + 1;
		}
	}

	@Override
	public EMConversation getItem(int position) {
		if (this.recentlySystemMsg == null) {
			return mData.get(position);
		} else {
			// With the system-message row present, row n shows mData[n - 1].
			return mData.get(position - 1);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_msg_conversation_list, parent, false);
			holder.userHeader = (CircleImageView) convertView
					.findViewById(R.id.item_msg_conversation_list_userHeader);
			holder.unreadMsgNum = (RoundNumber) convertView
					.findViewById(R.id.item_msg_conversation_list_unreadMsgNum);
			holder.userName = (TextView) convertView
					.findViewById(R.id.item_msg_conversation_list_userName);
			holder.lastMsgContent = (TextView) convertView
					.findViewById(R.id.item_msg_conversation_list_msgContent);
			holder.lastMsgTime = (TextView) convertView
					.findViewById(R.id.item_msg_conversation_list_msgTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The holder is created once per inflated view and reused, so every field is set again on
		// each bind.
		setDataToUi(position, holder);
		return convertView;
	}

	/**
	 * @Description: 根据是不是有系统消息，来显示相关的数据
	 * @param position
	 * @param holder
	 */
	private void setDataToUi(int position, ViewHolder holder) {
		if (this.recentlySystemMsg == null) {
			setChatDataToUi(position, holder);
		} else {
			// Row 0 is the system message. Other rows shift down by one before indexing mData.
			if (position == 0) {
				holder.userName.setText("系统消息");
				holder.userHeader.setImageResource(R.drawable.login_logo);
				holder.lastMsgContent.setText(recentlySystemMsg.getTitle());
				String time = ChangeDateTool.ChangeDate(recentlySystemMsg
						.getOtime());
				holder.lastMsgTime.setText(time);
				holder.unreadMsgNum.setMessage(this.unReadSystemMsgNum);
				// The system row's badge is disabled; chat rows enable theirs in setChatDataToUi.
				holder.unreadMsgNum.setEnabled(false);
				if (this.unReadSystemMsgNum > 0) {
					holder.unreadMsgNum.setVisibility(View.VISIBLE);
				} else {
					holder.unreadMsgNum.setVisibility(View.GONE);
				}
			} else {
				setChatDataToUi(position - 1, holder);
			}
		}
	}

	/**
	 * position here is an index into mData, already shifted past the system-message row.
	 */
	private void setChatDataToUi(final int position, final ViewHolder holder) {
		EMConversation item = mData.get(position);
		EMMessage lastMsg = item.getLastMessage();
		if (item.getType() == EMConversation.EMConversationType.Chat) {
			setSingleConversationInfo(position, holder, lastMsg);
		}
		if (item.getType() == EMConversation.EMConversationType.GroupChat) {
			setGroupConversationInfo(position, holder, lastMsg);
		}
		// Message time is in milliseconds and ChangeDate is given seconds here, e.g. 1500000000123
		// ms becomes 1500000000 s.
		String time = ChangeDateTool.ChangeDate(lastMsg.getMsgTime() / 1000);
		holder.lastMsgTime.setText(time);
		int unReadCount = item.getUnreadMsgCount();
		holder.unreadMsgNum.setMessage(item.getUnreadMsgCount());
		holder.unreadMsgNum.setEnabled(true);
		
		// Types not listed here leave the previous text from the recycled row.
		if (lastMsg.getType() == EMMessage.Type.TXT) {
			String lastMsgContent = ((TextMessageBody) lastMsg.getBody())
					.getMessage();
			holder.lastMsgContent.setText(EmojiHelper
					.convertNormalStringToSpannableString(mActivity,
							lastMsgContent, true));
		} else if (lastMsg.getType() == EMMessage.Type.IMAGE) {
			holder.lastMsgContent.setText(mActivity.getString(R.string.image));
		} else if (lastMsg.getType() == EMMessage.Type.VOICE) {
			holder.lastMsgContent.setText(mActivity.getString(R.string.voice));
		} else if (lastMsg.getType() == EMMessage.Type.VIDEO) {
			holder.lastMsgContent.setText(mActivity.getString(R.string.video));
		} else if (lastMsg.getType() == EMMessage.Type.LOCATION) {

		}

		if (unReadCount > 0) {
			holder.unreadMsgNum.setVisibility(View.VISIBLE);
		} else {
			holder.unreadMsgNum.setVisibility(View.GONE);
		}

		// Set on every bind because the view may be recycled for another conversation. The
		// listener captures this holder and this data index.
		holder.unreadMsgNum.setClickListener(new RoundNumber.ClickListener() {
			@Override
			public void onDown(float x, float y) {
				// Pull-to-refresh is turned off while the badge is dragged, so the vertical drag
				// is not taken as a refresh. It is turned back on in onUp.
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setEnabled(false);
				}
				int[] loc = new int[2];
				holder.unreadMsgNum.getLocationOnScreen(loc);
				circle.down(x, y, holder.unreadMsgNum, position);
				circle.setVisibility(View.VISIBLE);
				// The original badge is hidden while the circle is drawn in its place.
				holder.unreadMsgNum.setVisibility(View.INVISIBLE);
				circle.setOrginView(holder.unreadMsgNum);
			}

			@Override
			public void onMove(float x, float y) {
				circle.move(x, y);
			}

			@Override
			public void onUp(float x, float y) {
				circle.up(x, y);
				if (swipeRefreshLayout != null) {
					swipeRefreshLayout.setEnabled(true);
				}
			}
		});
	}

	private void setSingleConversationInfo(int position, ViewHolder holder,
			EMMessage lastMsg) {
		// Until the lookup result arrives, the row shows the raw peer name and the default header.
		UserInfo userInfo = mUserInfo.get(position);
		if (null != userInfo) {
			NewImageLoadTool.headerImageload(mActivity, userInfo.getUurl(),
					holder.userHeader, TAG);
			holder.userName.setText(userInfo.getUnickname());
		} else {
			int userId;
			if (lastMsg.direct == EMMessage.Direct.SEND) {
				// The peer name must be decimal digits after its first two characters. Otherwise
				// Integer.valueOf throws NumberFormatException.
				userId = Integer.valueOf(lastMsg.getTo().substring(2));
				holder.userName.setText(lastMsg.getTo());
			} else {
				userId = Integer.valueOf(lastMsg.getFrom().substring(2));
				holder.userName.setText(lastMsg.getFrom());
			}
			// The request is sent from the constructor. Its result is stored under this index and
			// the list is refreshed.
			new GetSingleChatUserInfoTask(userId, position);
			holder.userHeader.setImageResource(R.drawable.comment_user_default);
		}
	}

	private void setGroupConversationInfo(int position, ViewHolder holder,
			EMMessage lastMsg) {
		Map<String, Serializable> data = mTrainClassData.get(position);
		if (null != data) {
			NewImageLoadTool.headerImageload(
					mActivity,
					((TrainClassDetailJsonInfo) data.get("school")).getCover(),
					holder.userHeader, TAG);
			holder.userName.setText(((TrainClassDetailJsonInfo) data
					.get("school")).getTitle());
		} else {
			// The class id is the third "_"-separated field of the "chat_id" attribute. A missing
			// or empty attribute leaves the row's name and header unchanged.
			String groupName = lastMsg.getStringAttribute("chat_id", null);
			if (null != groupName && !groupName.equals("")) {
				String[] strs = groupName.split("_");
				int scid = Integer.valueOf(strs[2]);
				holder.userName.setText(lastMsg.getTo());
				new GetTrainClassInfoTask(scid, position);
				holder.userHeader
						.setImageResource(R.drawable.comment_user_default);
			}
		}
	}

	/**
	 * A null or empty list keeps the current data but still refreshes the list.
	 */
	public void setData(List<EMConversation> data) {
		if (null != data && !data.isEmpty()) {
			mData.clear();
			mUserInfo.clear();
			mTrainClassData.clear();
			mData.addAll(data);
			// Each index gets a null placeholder in the map for its conversation type.
			for (int i = 0; i < mData.size(); i++) {
				EMConversation conversation = mData.get(i);
				if (conversation.getType() == EMConversation.EMConversationType.Chat) {
					mUserInfo.put(i, null);
				}
				if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
					mTrainClassData.put(i, null);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces every conversation with this single one, at index 0.
	 */
	public void setData(EMConversation data) {
		if (null != data) {
			mData.clear();
			mUserInfo.clear();
			mTrainClassData.clear();
			mData.add(data);
			if (data.getType() == EMConversation.EMConversationType.Chat) {
				mUserInfo.put(mData.size() - 1, null);
			}
			if (data.getType() == EMConversation.EMConversationType.GroupChat) {
				mTrainClassData.put(mData.size() - 1, null);
			}
		}
		notifyDataSetChanged();
	}

	public void removeItem(int position) {
		// Out-of-range positions are ignored without refreshing.
		if (position >= 0 && position < mData.size()) {
			mData.remove(position);
			if (mUserInfo.containsKey(position)) {
				mUserInfo.remove(position);
			}
			if (mTrainClassData.containsKey(position)) {
				mTrainClassData.remove(position);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns the adapter's own list. Changes made through it are not seen until
	 * notifyDataSetChanged.
	 */
	public List<EMConversation> getConversations() {
		return mData;
	}

	public void removeAllData() {
		// The list is refreshed only when something was actually removed.
		if (mData != null && !mData.isEmpty()) {
			mData.clear();
			mUserInfo.clear();
			mTrainClassData.clear();
			notifyDataSetChanged();
		}
	}

	private class ViewHolder {
		CircleImageView userHeader;
		RoundNumber unreadMsgNum;
		TextView userName;
		TextView lastMsgContent;
		TextView lastMsgTime;
	}

	/**
	 * Looks up one single-chat peer and stores the result under the given mData index.
	 */
	public class GetSingleChatUserInfoTask {
		BaseStringRequest<RequestEntity> request = null;
		private int userId;
		private int position;
		public GetSingleChatUserInfoTask(int userId, final int position) {
			this.userId = userId;
			this.position = position;
			RequestEntity entity = new RequestEntity();
			entity.setUid("");
			entity.setSession_key("");
			entity.setMethod("GameMember.getUserInfo");
			entity.setParam(this.userId);
			request = new BaseStringRequest<RequestEntity>(Request.Method.GET,
					entity);
			// Caching is enabled, so repeated lookups of the same user can be served from the
			// request cache.
			request.setShouldCache(true);
			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					UserInfo userInfo = parserUserInfo(response);
					// A failed parse stores null, so the next bind of this row asks again.
					mUserInfo.put(position, userInfo);
					notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the entry stays null and is retried on the next bind.
					DebugLog.userLog(TAG, error.getMessage());
					NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
				}
			});
		}
	}

	/**
	 * Looks up one training class for a group chat and stores it under the given mData index.
	 */
	public class GetTrainClassInfoTask {
		BaseStringRequest<RequestEntity> request = null;
		private int scid;
		private int position;

		public GetTrainClassInfoTask(int scid, final int position) {
			this.scid = scid;
			this.position = position;
			RequestEntity entity = new RequestEntity();
			entity.setUid("");
			entity.setSession_key("");
			entity.setMethod("GameCoacher.getSchoolInfo");
			entity.setParam(this.scid);
			request = new BaseStringRequest<RequestEntity>(Request.Method.GET,
					entity);
			request.setShouldCache(true);

			request.sendRequest(TAG, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					// Null on failure. As with user info, the next bind retries.
					Map<String, Serializable> data = parserTrainClassData(response);
					mTrainClassData.put(position, data);
					notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog(TAG, error.getMessage());
					NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
				}
			});
		}
	}

	/**
	 * 
	 * @Title: parserUserInfo
	 * @Description: 解析用户的聊天详细信息
	 */
	private UserInfo parserUserInfo(String response) {
		UserInfo user = null;
		// Returns null for an empty response, a non-zero "ret", or any parse failure. "ret" 0 is
		// success.
		if (null != response && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if (resultCode != 0) {
					DebugLog.userLog(TAG, "获取用户信息错误");
				} else {
					JsonObject userInfo = element.get("user")
							.getAsJsonObject();
					Type type = new TypeToken<UserInfo>() {
					}.getType();
					Gson gson = new Gson();
					user = gson.fromJson(userInfo,
							type);
				}
			} catch (Exception e) {
				DebugLog.userLog(TAG, "数据解析异常");
			} catch (Throwable e) {

			}
		}
		return user;
	}

	public UserInfo getSingleChatUserInfo(int position) {
		return mUserInfo.get(position);
	}

	public TrainClassDetailJsonInfo getGroupInfoOfTrainClass(int position) {
		// Precondition: the class data for this index has loaded. A null entry throws
		// NullPointerException.
		return (TrainClassDetailJsonInfo) mTrainClassData.get(position).get(
				"school");
	}

	private Map<String, Serializable> parserTrainClassData(String response) {
		Map<String, Serializable> data = null;
		if (null != response && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				// A non-zero "ret" leaves data null.
				int resultCode = element.get("ret").getAsInt();
				if (resultCode != 0) {

				} else {
					Type type;
					Gson gson = new Gson();
					TrainClassDetailJsonInfo schoolInfo = null; // 培训班信息
					List<UserInfo> users = null; // 报名这所培训班的人信息
					TrainClassDetailCoacher coacherInfo = null; // 教练信息
					// 获取schoolInfo的信息
					JsonObject schoolJsonObject = element
							.getAsJsonObject("school");
					if (schoolJsonObject != null) {
						type = new TypeToken<TrainClassDetailJsonInfo>() {
						}.getType();
						schoolInfo = (TrainClassDetailJsonInfo) gson.fromJson(
								schoolJsonObject, type);
					}
					// 获取教练的信息
					JsonObject coacherJsonObject = element
							.getAsJsonObject("coacher");
					// A missing "coacher" object throws inside the try, so the whole result
					// becomes null.
					JsonObject coacherInfoJsonObject = coacherJsonObject
							.getAsJsonObject("coacherinfo");
					if (coacherInfoJsonObject != null) {
						type = new TypeToken<TrainClassDetailCoacher>() {
						}.getType();
						coacherInfo = (TrainClassDetailCoacher) gson.fromJson(
								coacherInfoJsonObject, type);
					}
					// 获取报名用户信息
					JsonArray usersJsonArray = element
							.getAsJsonArray("users");
					if (usersJsonArray != null) {
						type = new TypeToken<List<UserInfo>>() {
						}.getType();
						users = gson.fromJson(usersJsonArray, type);
						// Users are attached to the school info, so "users" also depends on
						// "school" being present.
						schoolInfo.setUsers(users);
					}
					data = new HashMap<String, Serializable>();
					// These keys are the ones read by setGroupConversationInfo and
					// getGroupInfoOfTrainClass.
					data.put("school", schoolInfo);
					data.put("coacherinfo", coacherInfo);
				}
			} catch (Exception e) {
				DebugLog.userLog("exception", e.getMessage());
			} catch (Throwable e) {

			}
		}
		return data;
	}
}
