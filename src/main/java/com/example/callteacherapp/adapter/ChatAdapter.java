/*
 * Backs the chat screen's list: each row is one ChatMessage from an in-memory list, drawn from a
 * single layout that holds all ten bubble variants (sent and received text, image, voice, location
 * and video), with all but one hidden. getView builds or reuses a ViewHolder, setDataToUi picks
 * the variant for the message's direction and type and decides whether to show a time header, and
 * a handler per type fills avatar, name, content and delivery state from the Easemob EMMessage.
 * Sends and downloads report back through Easemob callbacks or a 500 ms polling Timer per message
 * id, and each one hops to the UI thread to update views or call notifyDataSetChanged. In group
 * chats, missing sender names and avatars are fetched one request at a time by GetUserInfoTask and
 * cached in a map keyed by user id.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.EMLog;
import com.easemob.util.TextFormater;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.AlertDialog;
import com.example.callteacherapp.HX.DateUtils;
import com.example.callteacherapp.HX.ImageUtils;
import com.example.callteacherapp.HX.ShowBigImage;
import com.example.callteacherapp.HX.ShowVideoActivity;
import com.example.callteacherapp.HX.VoicePlayClickListener;
import com.example.callteacherapp.HX.task.LoadImageTask;
import com.example.callteacherapp.HX.task.LoadVideoImageTask;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.BitmapLruCache;
import com.example.callteacherapp.entity.ChatMessage;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.ChangeDateTool;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.EmojiHelper;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The constructor's chat type fixes the mode for the adapter's lifetime: type 1 treats received
 * rows as one-to-one and hides sender names, and other values take the group path. The type
 * constants below are the values ChatMessage.getType must return for a row to be filled.
 */
public class ChatAdapter extends BaseAdapter {
	public static final String TAG = ChatAdapter.class.getSimpleName();
	/**
	 * Compared against ChatMessage.getType in setDataToUi, and passed to sendMsgInBackground to
	 * choose which progress views to switch on; a row whose type matches none of these falls to
	 * the default branch and no handler fills it.
	 */
	public final static int CHAT_MESSAGE_TYPE_TEXT = 1;
	public final static int CHAT_MESSAGE_TYPE_IMAGE = 2;
	public final static int CHAT_MESSAGE_TYPE_VOICE = 3;
	public final static int CHAT_MESSAGE_TYPE_VIDEO = 4;
	public final static int CHAT_MESSAGE_TYPE_LOCATION = 5;

	/**
	 * Sender profiles fetched by GetUserInfoTask, keyed by user id. The map is created only when
	 * the chat type is 2, so it stays null in one-to-one chats and getUserInfoUsedUID must not be
	 * called there.
	 */
	private Map<Integer, UserInfo> groupChatUserInfo = null;
	/**
	 * Besides choosing the conversation type, this decides whether received bubbles show a sender
	 * name and may trigger a profile fetch: only the value 1 hides the name, and any other value
	 * takes the group branch in every handler.
	 */
	private int currentChatType = 0;      //当前聊天类型 1=单聊 2=群聊
	/**
	 * Guards against overlapping profile requests. It is set before a GetUserInfoTask starts and
	 * cleared in both its success and error listeners, so while one request is in flight, other
	 * rows missing a profile show the default avatar and start no fetch of their own. It is
	 * volatile so the write from a listener is seen by the next render.
	 */
	private volatile boolean isLoadingUserInfo = false;      //标识用户信息是否正在加载
	private String currentToUserId = null;      //当前聊天用户ID
	private EMConversation currentConversation = null;       //当前会话
	/**
	 * One polling Timer per message id for image and video uploads in progress. The containsKey
	 * check stops re-renders from starting a second poller for the same message; entries are not
	 * removed when a timer cancels itself, so a message id gets at most one poller during the
	 * adapter's life.
	 */
	private Map<String, Timer> timers = new Hashtable<String, Timer>();

	/**
	 * Passed as the remote directory to showImageView when a sent image's local file no longer
	 * exists.
	 */
	public static final String IMAGE_DIR = "chat/image/";
	public static final String VOICE_DIR = "chat/audio/";

	public static final String VIDEO_DIR = "chat/video";

	/**
	 * Minimum gap between a message and the row above it for the row to show a time header.
	 * Creation times are divided by 1000 before formatting, so they are milliseconds and 180000 is
	 * three minutes.
	 */
	private final static int MINTIME = 180000;

	private LayoutInflater mInflater;
	/**
	 * Rows in display order; getCount, getItem and the time-gap check all index this list
	 * directly, and the addData methods and addFirstData are the only writers.
	 */
	private List<ChatMessage> mData;
	private ImageLoader mImageLoader;
	private Activity mActivity;

	/**
	 * Must be given the chat activity itself, because voice rows cast mActivity to ChatActivity to
	 * read playMsgId. toUserId names the conversation, which is looked up as a single chat for
	 * type 1 or a group chat for type 2; any other type leaves both the conversation and the
	 * profile map null.
	 */
	public ChatAdapter(Activity context,int chatType,String toUserId) {
		this.mActivity = context;
		this.currentChatType = chatType;
		this.currentToUserId = toUserId;

		mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mData == null) {
			this.mData = new ArrayList<ChatMessage>();
		}

		if (mImageLoader == null) {
			// The shared Volley ImageLoader comes from the application singleton rather than being
			// created per adapter.
			this.mImageLoader = BaseApplication.getInstance().getImageLoader();
		}

		//添加群聊信息
		if (this.currentChatType == 2)
			groupChatUserInfo = new HashMap<Integer, UserInfo>();

		//获取会话信息
		if (this.currentChatType == 1)
			currentConversation = EMChatManager.getInstance().getConversationByType(toUserId, EMConversation.EMConversationType.Chat);
		else if (currentChatType == 2)
			currentConversation = EMChatManager.getInstance().getConversationByType(toUserId, EMConversation.EMConversationType.GroupChat);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so a message's id changes whenever addFirstData inserts at the top.
		return position;
	}

	/**
	 * Rows are never enabled, so the list itself ignores taps and presses; all interaction goes
	 * through listeners on child views such as the failure icon, image, video thumbnail and voice
	 * wave.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Every row inflates the same row_chat_item layout containing all bubble variants, so a
	 * recycled convertView can host any message type. The holder caches every child view once per
	 * inflated row, and setDataToUi then switches visibility and fills content. Because views are
	 * reused, a handler that sets a property for some messages must also reset it for the others,
	 * or values from an earlier row stay on screen.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChatMessage message = this.getItem(position);
		message.getMsg().getChatType();

		ViewHolder holder = null;
		// Inflation and the many findViewById calls happen only for a new row; the holder is
		// stored as the view's tag so recycled rows reuse it directly.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.row_chat_item, parent, false);

			//发送文字
			holder.sendTxtView = convertView.findViewById(R.id.chat_send_txt_layout);
			holder.right_txt_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_send_txt_layout_createMsgTime);
			holder.right_txt_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_send_txt_layout_userName);
			holder.right_txt_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_send_txt_layout_userHeader);
			holder.right_txt_msg_content = (TextView) convertView.findViewById(R.id.item_personal_chat_send_txt_layout_chatMsg);
			holder.right_txt_msgStatus = (ImageView) convertView.findViewById(R.id.item_personal_chat__layout_status);
			holder.right_txt_msgProgress = (ProgressBar) convertView.findViewById(R.id.item_personal_chat_send_txt_layout_pb_sending);

			//接收文字
			holder.receiveTxtView = convertView.findViewById(R.id.chat_receive_txt_layout);
			holder.left_txt_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_createMsgTime);
			holder.left_txt_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_userName);
			holder.left_txt_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_userHeader);
			holder.left_txt_msgContent = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_txt_layout_chatMsg);

			//发送图片
			holder.sendPicView = convertView.findViewById(R.id.chat_send_pic_layout);
			holder.right_pic_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_createMsgTime);
			holder.right_pic_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_userName);
			holder.right_pic_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_userHeader);
			holder.right_pic_msgContent = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_chatMsg);
			holder.right_pic_loading = (LinearLayout) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_loading);
			holder.right_pic_msgProgress = (ProgressBar) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_progressBar);
			holder.right_pic_msgPercentage = (TextView) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_percentage);
			holder.right_pic_msgStatus = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_pic_layout_msgStatus);

			//接收图片
			holder.receivePicView = convertView.findViewById(R.id.chat_receive_pic_layout);
			holder.left_pic_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_receice_pic_layout_createMsgTime);
			holder.left_pic_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_receice_pic_layout_userName);
			holder.left_pic_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_receice_pic_layout_userHeader);
			holder.left_pic_msgContent = (ImageView) convertView.findViewById(R.id.item_personal_chat_receice_pic_layout_chatMsg);
			holder.left_pic_loading = (LinearLayout) convertView.findViewById(R.id.item_personal_chat_receice_pic_layout_loading);
			holder.left_pic_msgProgress = (ProgressBar) convertView.findViewById(R.id.item_personal_chat_receice_pic_layout_progressBar);
			holder.left_pic_msgPercentage = (TextView) convertView.findViewById(R.id.item_personal_chat_receice_pic_layout_percentage);

			//发送语音
			holder.sendVoiceView = convertView.findViewById(R.id.chat_send_voice_layout);
			holder.right_voice_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_send_voice_layout_createMsgTime);
			holder.right_voice_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_send_voice_layout_userName);
			holder.right_voice_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_send_voice_layout_userHeader);
			holder.right_voice_msgLength = (TextView) convertView.findViewById(R.id.item_personal_chat_send_voice_layout_comment);
			holder.right_voice_msgProgress = (ProgressBar) convertView.findViewById(R.id.item_personal_chat_send_voice_layout_progressbar);
			holder.right_voice_waveImg = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_voice_layout_waveImg);
			holder.right_voice_msgStatus = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_voice_layout_msgStatus);

			//接收语音
			holder.receiveVoiceView = convertView.findViewById(R.id.chat_receive_voice_layout);
			holder.left_voice_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_voice_layout_createMsgTime);
			holder.left_voice_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_voice_layout_userName);
			holder.left_voice_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_receive_voice_layout_userHeader);
			holder.left_voice_waveImg = (ImageView) convertView.findViewById(R.id.item_personal_chat_receive_voice_layout_waveImg);
			holder.left_voice_msgProgress = (ProgressBar) convertView.findViewById(R.id.item_personal_chat_receive_voice_layout_progressbar);
			holder.left_voice_msgLength = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_voice_layout_comment);
			holder.left_voice_msgReadStatus = (ImageView) convertView.findViewById(R.id.item_personal_chat_receive_voice_layout_unread_voice);

			//发送位置
			holder.sendLocationView = convertView.findViewById(R.id.chat_send_location_layout);
			holder.right_location_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_send_location_layout_createMsgTime);
			holder.right_location_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_send_location_layout_userName);
			holder.right_location_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_send_location_layout_userHeader);
			holder.right_location_msgContent = (TextView) convertView.findViewById(R.id.item_personal_chat_send_location_layout_location);
			holder.right_location_msgStatus = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_location_layout_location_msgStatus);
			holder.right_location_msgProgress = (ProgressBar) convertView.findViewById(R.id.item_personal_chat_send_location_layout_pb_sending);

			//接收位置
			holder.receiveLocationView = convertView.findViewById(R.id.chat_receive_location_layout);
			holder.left_location_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_location_layout_createMsgTime);
			holder.left_location_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_location_layout_userName);
			holder.left_location_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_receive_location_layout_userHeader);
			holder.left_location_msgContent = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_location_layout_location);

			//发送视频
			holder.sendVideoView = convertView.findViewById(R.id.chat_send_video_layout);
			holder.right_video_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_send_video_layout_createMsgTime);
			holder.right_video_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_send_video_layout_userHeader);
			holder.right_video_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_send_video_layout_userName);
			holder.right_video_msgContent = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_video_layout_chatting_content_iv);
			holder.right_video_msgSize = (TextView) convertView.findViewById(R.id.item_personal_chat_send_video__size_iv);
			holder.right_video_msgLenght = (TextView) convertView.findViewById(R.id.item_personal_chat_send_video_length_iv);
			holder.right_video_msgTip_layout = (LinearLayout) convertView.findViewById(R.id.item_personal_chat_send_video_container_tip_layout);
			holder.right_video_msgTip = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_video_tip);
			holder.right_video_loading = (LinearLayout) convertView.findViewById(R.id.item_personal_chat_send_video_loading_layout);
			holder.right_video_msgProgress = (ProgressBar) convertView.findViewById(R.id.item_personal_chat_send_video_progressBar);
			holder.right_video_msgPercentage = (TextView) convertView.findViewById(R.id.item_personal_chat_send_video_percentage);
			holder.right_video_msgStatus = (ImageView) convertView.findViewById(R.id.item_personal_chat_send_video_msg_status);

			//接收视频
			holder.receiveVideoView = convertView.findViewById(R.id.chat_receive_video_layout);
			holder.left_video_timeStamp = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_video_layout_createMsgTime);
			holder.left_video_userIcon = (CircleImageView) convertView.findViewById(R.id.item_personal_chat_receive_video_layout_userHeader);
			holder.left_video_userName = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_video_layout_userName);
			holder.left_video_msgContent = (ImageView) convertView.findViewById(R.id.item_personal_chat_receive_video_layout_chatting_content_iv);
			holder.left_video_msgSize = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_video__size_iv);
			holder.left_video_msgLength = (TextView) convertView.findViewById(R.id.item_personal_chat_receive_video_length_iv);
			holder.left_video_msgTip_layout =  (LinearLayout) convertView.findViewById(R.id.item_personal_chat_receive_video_container_tip_layout);
			holder.left_video_msgTip = (ImageView) convertView.findViewById(R.id.item_personal_chat_receive_video_tip_btn);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Filling runs for new and recycled rows alike, only after the holder is ready.
		setDataToUi(position, holder);

		return convertView;
	}

	/**
	 * 设置数据到UI
	 * */
	private void setDataToUi(int position,ViewHolder holder){

		// Reads this row's message and, for the time header, the creation time of the row above.
		// The first row compares against 0, so its gap is its whole timestamp and it always shows
		// a header.
		ChatMessage msg = mData.get(position);
		long lastMsgtime = 0;
		if (position > 0)
			lastMsgtime = this.getItem(position - 1).getCreatedatetimeLong();

		// Direction chooses the half of the layout: for my messages all five receive bubbles are
		// hidden, for others' all five send bubbles, and the type switch then shows exactly one
		// bubble on the chosen side.
		if (msg.isFromMe()) {       // 发送给客户

			holder.receiveLocationView.setVisibility(View.GONE);
			holder.receivePicView.setVisibility(View.GONE);
			holder.receiveTxtView.setVisibility(View.GONE);
			holder.receiveVideoView.setVisibility(View.GONE);
			holder.receiveVoiceView.setVisibility(View.GONE);

			switch (msg.getType()) {
			case CHAT_MESSAGE_TYPE_TEXT:

				//设置view可视性
				holder.sendLocationView.setVisibility(View.GONE);
				holder.sendPicView.setVisibility(View.GONE);
				holder.sendTxtView.setVisibility(View.VISIBLE);
				holder.sendVideoView.setVisibility(View.GONE);
				holder.sendVoiceView.setVisibility(View.GONE);

				// Header rule, repeated for every type: the header shows only when at least
				// MINTIME has passed since the previous row. Example: previous 1,000,000 and this
				// 1,100,000 give 100,000 < 180,000, so it is hidden; this at 1,200,000 gives
				// 200,000, so it is shown, with 1,200 passed to ChangeDate after dividing by 1000.
				long msgTime = msg.getCreatedatetimeLong();
				if (msgTime - lastMsgtime < MINTIME) {
					holder.right_txt_timeStamp.setVisibility(View.GONE);
				} else {
					holder.right_txt_timeStamp.setVisibility(View.VISIBLE);
					holder.right_txt_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime / 1000));
				}
				this.handleTextMessage(msg, holder, position);
				break;
			case CHAT_MESSAGE_TYPE_IMAGE:

				//设置view可视性
				holder.sendLocationView.setVisibility(View.GONE);
				holder.sendPicView.setVisibility(View.VISIBLE);
				holder.sendTxtView.setVisibility(View.GONE);
				holder.sendVideoView.setVisibility(View.GONE);
				holder.sendVoiceView.setVisibility(View.GONE);

				long msgTime1 = msg.getCreatedatetimeLong();
				if (msgTime1 - lastMsgtime < MINTIME) {
					holder.right_pic_timeStamp.setVisibility(View.GONE);
				} else {
					holder.right_pic_timeStamp.setVisibility(View.VISIBLE);
					holder.right_pic_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime1 / 1000));
				}
				this.handleImageMessage(msg, holder, position);
				break;
			case CHAT_MESSAGE_TYPE_VOICE:

				//设置view可视性
				holder.sendLocationView.setVisibility(View.GONE);
				holder.sendPicView.setVisibility(View.GONE);
				holder.sendTxtView.setVisibility(View.GONE);
				holder.sendVideoView.setVisibility(View.GONE);
				holder.sendVoiceView.setVisibility(View.VISIBLE);

				long msgTime2 = msg.getCreatedatetimeLong();
				if (msgTime2 - lastMsgtime < MINTIME) {
					holder.right_voice_timeStamp.setVisibility(View.GONE);
				} else {
					holder.right_voice_timeStamp.setVisibility(View.VISIBLE);
					holder.right_voice_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime2 / 1000));
				}
				this.handleVoiceMessage(msg, holder, position);
				break;
			case CHAT_MESSAGE_TYPE_VIDEO:

				//设置view可视性
				holder.sendLocationView.setVisibility(View.GONE);
				holder.sendPicView.setVisibility(View.GONE);
				holder.sendTxtView.setVisibility(View.GONE);
				holder.sendVideoView.setVisibility(View.VISIBLE);
				holder.sendVoiceView.setVisibility(View.GONE);

				long msgTime3 = msg.getCreatedatetimeLong();
				if (msgTime3 - lastMsgtime < MINTIME) {
					holder.right_video_timeStamp.setVisibility(View.GONE);
				} else {
					holder.right_video_timeStamp.setVisibility(View.VISIBLE);
					holder.right_video_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime3 / 1000));
				}
				this.handleVideoMessage(msg, holder, position);
				break;
			// Location rows get only visibility and a time header; no handler fills their content,
			// name or status views.
			case CHAT_MESSAGE_TYPE_LOCATION:

				holder.sendLocationView.setVisibility(View.VISIBLE);
				holder.sendPicView.setVisibility(View.GONE);
				holder.sendTxtView.setVisibility(View.GONE);
				holder.sendVideoView.setVisibility(View.GONE);
				holder.sendVoiceView.setVisibility(View.GONE);

				long msgTime5 = msg.getCreatedatetimeLong();
				if (msgTime5 - lastMsgtime < MINTIME) {
					holder.right_location_timeStamp.setVisibility(View.GONE);
				} else {
					holder.right_location_timeStamp.setVisibility(View.VISIBLE);
					holder.right_location_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime5 / 1000));
				}
				break;
			default:
				break;
			}

		} else {      //接收到客户发送的消息

			holder.sendLocationView.setVisibility(View.GONE);
			holder.sendPicView.setVisibility(View.GONE);
			holder.sendTxtView.setVisibility(View.GONE);
			holder.sendVideoView.setVisibility(View.GONE);
			holder.sendVoiceView.setVisibility(View.GONE);

			switch (msg.getType()) {
			case CHAT_MESSAGE_TYPE_TEXT:

				holder.receiveLocationView.setVisibility(View.GONE);
				holder.receivePicView.setVisibility(View.GONE);
				holder.receiveTxtView.setVisibility(View.VISIBLE);
				holder.receiveVideoView.setVisibility(View.GONE);
				holder.receiveVoiceView.setVisibility(View.GONE);

				long msgTime = msg.getCreatedatetimeLong();
				if (msgTime - lastMsgtime < MINTIME) {
					holder.left_txt_timeStamp.setVisibility(View.GONE);
				} else {
					holder.left_txt_timeStamp.setVisibility(View.VISIBLE);
					holder.left_txt_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime / 1000));
				}
				this.handleTextMessage(msg, holder, position);
				break;
			case CHAT_MESSAGE_TYPE_IMAGE:

				holder.receiveLocationView.setVisibility(View.GONE);
				holder.receivePicView.setVisibility(View.VISIBLE);
				holder.receiveTxtView.setVisibility(View.GONE);
				holder.receiveVideoView.setVisibility(View.GONE);
				holder.receiveVoiceView.setVisibility(View.GONE);

				long msgTime1 = msg.getCreatedatetimeLong();
				if (msgTime1 - lastMsgtime < MINTIME) {
					holder.left_pic_timeStamp.setVisibility(View.GONE);
				} else {
					holder.left_pic_timeStamp.setVisibility(View.VISIBLE);
					holder.left_pic_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime1 / 1000));
				}
				this.handleImageMessage(msg, holder, position);
				break;
			case CHAT_MESSAGE_TYPE_VOICE:

				holder.receiveLocationView.setVisibility(View.GONE);
				holder.receivePicView.setVisibility(View.GONE);
				holder.receiveTxtView.setVisibility(View.GONE);
				holder.receiveVideoView.setVisibility(View.GONE);
				holder.receiveVoiceView.setVisibility(View.VISIBLE);

				long msgTime2 = msg.getCreatedatetimeLong();
				if (msgTime2 - lastMsgtime < MINTIME) {
					holder.left_voice_timeStamp.setVisibility(View.GONE);
				} else {
					holder.left_voice_timeStamp.setVisibility(View.VISIBLE);
					holder.left_voice_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime2 / 1000));
				}
				this.handleVoiceMessage(msg, holder, position);
				break;
			case CHAT_MESSAGE_TYPE_VIDEO:

				holder.receiveLocationView.setVisibility(View.GONE);
				holder.receivePicView.setVisibility(View.GONE);
				holder.receiveTxtView.setVisibility(View.GONE);
				holder.receiveVideoView.setVisibility(View.VISIBLE);
				holder.receiveVoiceView.setVisibility(View.GONE);

				long msgTime3 = msg.getCreatedatetimeLong();
				if (msgTime3 - lastMsgtime < MINTIME) {
					holder.left_video_timeStamp.setVisibility(View.GONE);
				} else {
					holder.left_video_timeStamp.setVisibility(View.VISIBLE);
					holder.left_video_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime3 / 1000));
				}
				this.handleVideoMessage(msg, holder, position);
				break;
			// As on the send side, received location rows only get visibility and a time header
			// here.
			case CHAT_MESSAGE_TYPE_LOCATION:

				holder.receiveLocationView.setVisibility(View.VISIBLE);
				holder.receivePicView.setVisibility(View.GONE);
				holder.receiveTxtView.setVisibility(View.GONE);
				holder.receiveVideoView.setVisibility(View.GONE);
				holder.receiveVoiceView.setVisibility(View.GONE);

				long msgTime4 = msg.getCreatedatetimeLong();
				if (msgTime4 - lastMsgtime < MINTIME) {
					holder.left_location_timeStamp.setVisibility(View.GONE);
				} else {
					holder.left_location_timeStamp.setVisibility(View.VISIBLE);
					holder.left_location_timeStamp.setText(ChangeDateTool.ChangeDate(msgTime4 / 1000));
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills a text bubble: the avatar and body for my messages; the body, avatar and, in group
	 * chats, the sender name for received ones. For sent messages it then maps the Easemob status
	 * to the spinner and failure icon, and starts the send when the status is none of the three it
	 * handles.
	 */
	private void handleTextMessage(ChatMessage msg, ViewHolder holder, final int position) {
		if (msg.isFromMe()) {
			//设置头像
			if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
				NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.right_txt_userIcon, TAG);
			} else {
				holder.right_txt_userIcon.setImageResource(R.drawable.comment_user_default);
			}

			holder.right_txt_msg_content.setText(EmojiHelper.convertNormalStringToSpannableString(mActivity, msg.getBody(), true));
			// Name, status and spinner start hidden; the status switch at the end re-shows the
			// spinner or failure icon as the message state requires.
			holder.right_txt_userName.setVisibility(View.GONE);
			holder.right_txt_msgStatus.setVisibility(View.GONE);
			holder.right_txt_msgProgress.setVisibility(View.GONE);

			// Tapping the failure icon opens the resend confirmation dialog for a result, with
			// request code 10 marking a text resend and the row position passed as an extra. The
			// dialog starts only when the underlying message really is TXT.
			holder.right_txt_msgStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, AlertDialog.class);
					intent.putExtra("msg", mActivity.getString(R.string.confirm_resend));
					intent.putExtra("title", mActivity.getString(R.string.resend));
					intent.putExtra("cancel", true);
					intent.putExtra("position", position);
					EMMessage message = msg.getMsg();
					if (message.getType() == EMMessage.Type.TXT) {
						mActivity.startActivityForResult(intent, 10);
					}
				}
			});

		} else {

			holder.left_txt_msgContent.setText(EmojiHelper.convertNormalStringToSpannableString(mActivity, msg.getBody(), true));

			//设置头像、昵称
			if (currentChatType == 1) {
				holder.left_txt_userName.setVisibility(View.GONE);

				if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_txt_userIcon,TAG);
				} else {
					holder.left_txt_userIcon.setImageResource(R.drawable.comment_user_default);
				}

			} else {
				holder.left_txt_userName.setVisibility(View.VISIBLE);
				// Stored profile data is used only when there is both a name and a non-empty
				// avatar URL. Otherwise the default avatar is shown and, if no fetch is running,
				// GetUserInfoTask is started for the sender's id; its response fills matching
				// messages and redraws the list.
				if (msg.getFromUser() != null && !TextUtils.isEmpty(msg.getFromUserHeader())) {
					holder.left_txt_userName.setText(msg.getFromUser());
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_txt_userIcon,TAG);
				} else {
					holder.left_txt_userIcon.setImageResource(R.drawable.comment_user_default);
					//如果用户信息未加载，则加载用户信息
					if (!isLoadingUserInfo) {
						isLoadingUserInfo = true;
						// The constructor itself sends the request, so the object is not kept.
						new GetUserInfoTask(position, msg.getFromUserId());
					}
				}
			}
		}

		// Delivery state is drawn only for sent messages; received text has no progress views.
		EMMessage emMsg = msg.getMsg();
		if (emMsg.direct == EMMessage.Direct.SEND) {
			switch (emMsg.status) {
			case SUCCESS: // 发送成功
				holder.right_txt_msgProgress.setVisibility(View.GONE);
				holder.right_txt_msgStatus.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.right_txt_msgProgress.setVisibility(View.GONE);
				holder.right_txt_msgStatus.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.right_txt_msgProgress.setVisibility(View.VISIBLE);
				holder.right_txt_msgStatus.setVisibility(View.GONE);
				break;

			// Any status other than success, failure or in-progress starts the actual send through
			// sendMsgInBackground, which shows the spinner first; later renders then land in one
			// of the three cases above.
			default:
				sendMsgInBackground(emMsg, holder, CHAT_MESSAGE_TYPE_TEXT);
				break;
			}
		}
	}

	/**
	 * Fills an image bubble. Received images show a placeholder and then either download progress
	 * or the thumbnail; sent images show their thumbnail, then a status-driven spinner, percentage
	 * and failure icon, with a 500 ms poller for uploads in progress and a fresh send for any
	 * other status.
	 */
	private void handleImageMessage(ChatMessage msg, final ViewHolder holder, final int position) {
		if (msg.isFromMe()) {

			//设置头像
			if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
				NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.right_pic_userIcon, TAG);
			} else {
				holder.right_pic_userIcon.setImageResource(R.drawable.comment_user_default);
			}

			holder.right_pic_msgProgress.setTag(position);
			// Returning true consumes the long press, so no click follows it and nothing else
			// happens.
			holder.right_pic_msgContent.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			// Percentage, spinner and failure icon start hidden; the status switch after the
			// thumbnail step turns on the ones the message state needs.
			holder.right_pic_msgPercentage.setVisibility(View.GONE);
			holder.right_pic_msgProgress.setVisibility(View.GONE);
			holder.right_pic_msgStatus.setVisibility(View.GONE);
			// Same resend dialog as for text, with request code 11 and only for IMAGE messages.
			holder.right_pic_msgStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, AlertDialog.class);
					intent.putExtra("msg", mActivity.getString(R.string.confirm_resend));
					intent.putExtra("title", mActivity.getString(R.string.resend));
					intent.putExtra("cancel", true);
					intent.putExtra("position", position);
					EMMessage message = msg.getMsg();
					if (message.getType() == EMMessage.Type.IMAGE) {
						mActivity.startActivityForResult(intent, 11);
					}
				}
			});

		} else {
			//设置头像、昵称
			if (currentChatType == 1) {

				holder.left_pic_userName.setVisibility(View.GONE);

				if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_pic_userIcon,TAG);
				} else {
					holder.left_pic_userIcon.setImageResource(R.drawable.comment_user_default);
				}

			} else {

				holder.left_pic_userName.setVisibility(View.VISIBLE);
				if (msg.getFromUser() != null && !TextUtils.isEmpty(msg.getFromUserHeader())) {
					holder.left_pic_userName.setText(msg.getFromUser());
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_pic_userIcon,TAG);
				} else {
					holder.left_pic_userIcon.setImageResource(R.drawable.comment_user_default);
					//如果用户信息未加载，则加载用户信息
					if (!isLoadingUserInfo) {
						isLoadingUserInfo = true;
						new GetUserInfoTask(position, msg.getFromUserId());
					}
				}

				// Only the group branch tags the receive-side progress bar with the position and
				// installs the no-op long press on received images.
				holder.left_pic_msgProgress.setTag(position);
				holder.left_pic_msgContent.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});

			}
			holder.left_pic_msgPercentage.setVisibility(View.GONE);
			holder.left_pic_msgProgress.setVisibility(View.GONE);
		}

		final EMMessage message = msg.getMsg();
		if (message.direct == EMMessage.Direct.RECEIVE) {

			// An image still downloading shows the generic placeholder, and
			// showDownloadImageProgress attaches a callback that updates the percentage and
			// redraws on success.
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.left_pic_msgContent.setImageResource(R.drawable.pic);
				showDownloadImageProgress(message, holder);
			} else {
				holder.left_pic_msgProgress.setVisibility(View.GONE);
				holder.left_pic_msgPercentage.setVisibility(View.GONE);
				holder.left_pic_msgContent.setImageResource(R.drawable.pic);
				ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
				// A thumbnail is shown only once the body has a local URL. Local paths for the
				// full image and the thumbnail are derived from the remote URLs; when the
				// thumbnail URL is empty but the full URL is not, the full URL is used, so the
				// thumbnail path is derived from the full image's address.
				if (imgBody.getLocalUrl() != null) {
					String remotePath = imgBody.getRemoteUrl();
					String filePath = ImageUtils.getImagePath(remotePath);
					String thumbRemoteUrl = imgBody.getThumbnailUrl();
					if (TextUtils.isEmpty(thumbRemoteUrl) && !TextUtils.isEmpty(remotePath)) {
						thumbRemoteUrl = remotePath;
					}
					String thumbnailPath = ImageUtils.getThumbnailImagePath(thumbRemoteUrl);
					showImageView(thumbnailPath, holder.left_pic_msgContent, filePath, imgBody.getRemoteUrl(), message);
				}
			}
			// Received images end here, so the send-status switch below only ever sees sent
			// images.
			return;
		}

		// until here , deal with send image message

		ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
		String filePath = imgBody.getLocalUrl();
		// If the local file still exists, no remote directory is passed and the big-image view
		// opens the local file; otherwise IMAGE_DIR is passed as the remote location. Both calls
		// derive the thumbnail path from the local path.
		if (filePath != null && new File(filePath).exists()) {
			showImageView(ImageUtils.getThumbnailImagePath(filePath), holder.right_pic_msgContent, filePath, null, message);
		} else {
			showImageView(ImageUtils.getThumbnailImagePath(filePath), holder.right_pic_msgContent, filePath, IMAGE_DIR, message);
		}

		switch (message.status) {
		case SUCCESS:
			holder.right_pic_msgProgress.setVisibility(View.GONE);
			holder.right_pic_msgPercentage.setVisibility(View.GONE);
			holder.right_pic_msgStatus.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.right_pic_msgProgress.setVisibility(View.GONE);
			holder.right_pic_msgPercentage.setVisibility(View.GONE);
			holder.right_pic_msgStatus.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			holder.right_pic_msgStatus.setVisibility(View.GONE);
			holder.right_pic_msgProgress.setVisibility(View.VISIBLE);
			holder.right_pic_msgPercentage.setVisibility(View.VISIBLE);
			// 每500ms刷新一次发送进度，直到发送结束
			if (!timers.containsKey(message.getMsgId())) {
				// The timer starts with no delay and then fires every 500 ms. Timer tasks run on
				// the timer's own thread, so each tick posts to the UI thread before touching
				// views, and it shows message.progress with a percent sign, so a progress of 42
				// reads 42%.
				final Timer timer = new Timer();
				timers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.right_pic_msgProgress.setVisibility(View.VISIBLE);
								holder.right_pic_msgPercentage.setVisibility(View.VISIBLE);
								holder.right_pic_msgPercentage.setText(message.progress + "%");
								// The poller stops itself only on SUCCESS or FAIL; on FAIL it also
								// shows the failure icon and a toast, and while in progress it
								// keeps the spinner and percentage visible.
								if (message.status == EMMessage.Status.SUCCESS) {
									holder.right_pic_msgProgress.setVisibility(View.GONE);
									holder.right_pic_msgPercentage.setVisibility(View.GONE);
									timer.cancel();
								} else if (message.status == EMMessage.Status.FAIL) {
									holder.right_pic_msgProgress.setVisibility(View.GONE);
									holder.right_pic_msgPercentage.setVisibility(View.GONE);
									holder.right_pic_msgStatus.setVisibility(View.VISIBLE);
									Toast.makeText(mActivity, "消息发送失败请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
									timer.cancel();
								}
							}
						});
					}
				}, 0, 500);
			}
			break;
		// Other statuses send the image through sendPictureMessage, which starts at 0% and updates
		// the percentage from the SDK's progress callback.
		default:
			sendPictureMessage(message, holder);
		}
	}

	/**
	 * Fills a voice bubble: duration label, playback listener and play animation on both sides,
	 * then the unread dot and download spinner for received clips or the delivery state for sent
	 * ones.
	 */
	private void handleVoiceMessage(ChatMessage msg, final ViewHolder holder, final int position) {
		EMMessage chatMsg = msg.getMsg();
		VoiceMessageBody voiceBody = (VoiceMessageBody) chatMsg.getBody();
		// Duration comes from the voice body; only positive values are shown, as the number
		// followed by a double quote, so a length of 7 reads 7".
		int len = voiceBody.getLength();
		if (msg.isFromMe()) {

			//设置头像
			if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
				NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.right_voice_userIcon, TAG);
			} else {
				holder.right_voice_userIcon.setImageResource(R.drawable.comment_user_default);
			}

			holder.right_voice_userName.setVisibility(View.INVISIBLE);
			if (len > 0) {
				holder.right_voice_msgLength.setText(len + "\"");
				holder.right_voice_msgLength.setVisibility(View.VISIBLE);
			} else {
				holder.right_voice_msgLength.setVisibility(View.INVISIBLE);
			}

			// Playback is handed to VoicePlayClickListener together with the message, the wave
			// image to animate, the status view and this adapter.
			holder.right_voice_waveImg.setOnClickListener(new VoicePlayClickListener(chatMsg, holder.right_voice_waveImg, holder.right_voice_msgStatus, this, mActivity));
			holder.right_voice_waveImg.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			// The animation is restored on re-render only for the clip whose id the activity holds
			// in playMsgId while the listener's static isPlaying flag is true; the cast requires
			// the adapter to belong to ChatActivity. Any other clip gets the static wave icon,
			// which also resets recycled rows.
			if (((ChatActivity) mActivity).playMsgId != null && ((ChatActivity) mActivity).playMsgId.equals(chatMsg.getMsgId()) && VoicePlayClickListener.isPlaying) {
				holder.right_voice_waveImg.setImageResource(R.anim.bubble_anim_right);
				AnimationDrawable voiceAnimation = (AnimationDrawable) holder.right_voice_waveImg.getDrawable();
				voiceAnimation.start();

			} else {
				holder.right_voice_waveImg.setImageResource(R.drawable.chatfrom_voice_playing_right);
			}

			holder.right_voice_msgProgress.setVisibility(View.GONE);
			// The failure icon is made visible here, but the status switch at the end of the
			// method hides it again unless the send failed.
			holder.right_voice_msgStatus.setVisibility(View.VISIBLE);
			// Same resend dialog as for text, with request code 12 and only for VOICE messages.
			holder.right_voice_msgStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, AlertDialog.class);
					intent.putExtra("msg", mActivity.getString(R.string.confirm_resend));
					intent.putExtra("title", mActivity.getString(R.string.resend));
					intent.putExtra("cancel", true);
					intent.putExtra("position", position);
					EMMessage message = msg.getMsg();
					if (message.getType() == EMMessage.Type.VOICE) {
						mActivity.startActivityForResult(intent, 12);
					}
				}
			});

		} else {
			//设置头像、昵称
			if (currentChatType == 1) {

				holder.left_voice_userName.setVisibility(View.INVISIBLE);
				if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_voice_userIcon, TAG);
				} else {
					holder.left_voice_userIcon.setImageResource(R.drawable.comment_user_default);
				}
			} else {
				holder.left_voice_userName.setVisibility(View.VISIBLE);
				if (msg.getFromUser() != null && !TextUtils.isEmpty(msg.getFromUserHeader())) {
					holder.left_voice_userName.setText(msg.getFromUser());
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_voice_userIcon, TAG);
				} else {
					holder.left_voice_userIcon.setImageResource(R.drawable.comment_user_default);
					//如果用户信息未加载，则加载用户信息
					if (!isLoadingUserInfo) {
						isLoadingUserInfo = true;
						new GetUserInfoTask(position, msg.getFromUserId());
					}
				}
			}

			if (len > 0) {
				holder.left_voice_msgLength.setText(len + "\"");
				holder.left_voice_msgLength.setVisibility(View.VISIBLE);
			} else {
				holder.left_voice_msgLength.setVisibility(View.INVISIBLE);
			}

			// Received clips pass the unread dot as the view VoicePlayClickListener may update.
			holder.left_voice_waveImg.setOnClickListener(new VoicePlayClickListener(chatMsg, holder.left_voice_waveImg, holder.left_voice_msgReadStatus, this, mActivity));
			holder.left_voice_waveImg.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			if (((ChatActivity) mActivity).playMsgId != null && ((ChatActivity) mActivity).playMsgId.equals(chatMsg.getMsgId()) && VoicePlayClickListener.isPlaying) {
				holder.left_voice_waveImg.setImageResource(R.anim.bubble_anim_left);
				AnimationDrawable voiceAnimation = (AnimationDrawable) holder.left_voice_waveImg.getDrawable();
				voiceAnimation.start();
			} else {
				holder.left_voice_waveImg.setImageResource(R.drawable.chatfrom_voice_playing_left);
			}

			// Both views start hidden; the direction block below then sets the unread dot from
			// isListened and shows the spinner while downloading, and because it runs later its
			// settings win.
			holder.left_voice_msgReadStatus.setVisibility(View.GONE);
			holder.left_voice_msgProgress.setVisibility(View.GONE);
		}

		if (chatMsg.direct == EMMessage.Direct.RECEIVE) {
			if (chatMsg.isListened()) {
				holder.left_voice_msgReadStatus.setVisibility(View.INVISIBLE);
			} else {
				holder.left_voice_msgReadStatus.setVisibility(View.VISIBLE);
			}
			EMLog.d(TAG, "it is receive msg");
			// While a received clip is still downloading, a download callback is attached that
			// hides the spinner and redraws the list on success, or only hides the spinner on
			// error; progress ticks are ignored.
			if (chatMsg.status == EMMessage.Status.INPROGRESS) {
				holder.left_voice_msgProgress.setVisibility(View.VISIBLE);
				EMLog.d(TAG, "!!!! back receive");
				((FileMessageBody) chatMsg.getBody()).setDownloadCallback(new EMCallBack() {

					@Override
					public void onSuccess() {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								holder.left_voice_msgProgress.setVisibility(View.GONE);
								notifyDataSetChanged();
							}
						});
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								holder.left_voice_msgProgress.setVisibility(View.GONE);
							}
						});

					}
				});
			} else {
				holder.left_voice_msgProgress.setVisibility(View.GONE);
			}

			return;
		} else {

			switch (chatMsg.status) {
			case SUCCESS: // 发送成功
				holder.right_voice_msgProgress.setVisibility(View.GONE);
				holder.right_voice_msgStatus.setVisibility(View.GONE);
				break;
			case FAIL: // 发送失败
				holder.right_voice_msgProgress.setVisibility(View.GONE);
				holder.right_voice_msgStatus.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS: // 发送中
				holder.right_voice_msgProgress.setVisibility(View.VISIBLE);
				holder.right_voice_msgStatus.setVisibility(View.GONE);
				break;
			// Unhandled statuses start the send; voice shares sendMsgInBackground with text.
			default:
				sendMsgInBackground(chatMsg, holder, CHAT_MESSAGE_TYPE_VOICE);
			}

		}
	}

	/**
	 * Fills a video bubble: thumbnail, duration and file size on both sides, then download
	 * progress for received videos still in progress, or the delivery state of sent ones with the
	 * same 500 ms polling used for images.
	 */
	private void handleVideoMessage(ChatMessage msg, final ViewHolder holder, final int position) {

		final EMMessage message = msg.getMsg();
		VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
		String localThumb = videoBody.getLocalThumb();

		if (msg.isFromMe()) {

			//设置头像
			if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
				NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.right_video_userIcon, TAG);
			} else {
				holder.right_video_userIcon.setImageResource(R.drawable.comment_user_default);
			}

			holder.right_video_userName.setVisibility(View.INVISIBLE);
			holder.right_video_msgContent.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			holder.right_video_msgTip.setImageResource(R.drawable.video_download_btn_nor);
			// The thumbnail is shown only when the body has a local thumbnail path;
			// showVideoThumbView then uses the bitmap cache or loads it with the remote thumbnail
			// URL.
			if (localThumb != null) {
				showVideoThumbView(localThumb, holder.right_video_msgContent, videoBody.getThumbnailUrl(), message);
			}

			// Length is in seconds and formatted by DateUtils.toTimeBySecond; only positive
			// lengths are set.
			if (videoBody.getLength() > 0) {
				String time = DateUtils.toTimeBySecond(videoBody.getLength());
				holder.right_video_msgLenght.setText(time);
			}

			holder.right_video_msgProgress.setVisibility(View.GONE);
			holder.right_video_msgPercentage.setVisibility(View.GONE);
			holder.right_video_msgStatus.setVisibility(View.GONE);
			// Same resend dialog as for text, with request code 13 and only for VIDEO messages.
			holder.right_video_msgStatus.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mActivity, AlertDialog.class);
					intent.putExtra("msg", mActivity.getString(R.string.confirm_resend));
					intent.putExtra("title", mActivity.getString(R.string.resend));
					intent.putExtra("cancel", true);
					intent.putExtra("position", position);
					EMMessage message = msg.getMsg();
					if (message.getType() == EMMessage.Type.VIDEO) {
						mActivity.startActivityForResult(intent, 13);
					}
				}
			});

		} else {
			//设置头像、昵称
			if (currentChatType == 1) {

				holder.left_video_userName.setVisibility(View.INVISIBLE);
				if (msg.getFromUserHeader() != null && !msg.getFromUserHeader().equals("")) {
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_video_userIcon, TAG);
				} else {
					holder.left_video_userIcon.setImageResource(R.drawable.comment_user_default);
				}

			} else {

				holder.left_video_userName.setVisibility(View.VISIBLE);
				if (msg.getFromUser() != null && !TextUtils.isEmpty(msg.getFromUserHeader())) {
					holder.left_video_userName.setText(msg.getFromUser());
					NewImageLoadTool.headerImageload(mActivity, msg.getFromUserHeader(), holder.left_video_userIcon, TAG);
				} else {
					holder.left_video_userIcon.setImageResource(R.drawable.comment_user_default);
					//如果用户信息未加载，则加载用户信息
					if (!isLoadingUserInfo) {
						isLoadingUserInfo = true;
						new GetUserInfoTask(position, msg.getFromUserId());
					}
				}
			}

			holder.left_video_msgContent.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});

			holder.left_video_msgTip.setImageResource(R.drawable.video_download_btn_nor);
			if (localThumb != null)
				showVideoThumbView(localThumb, holder.left_video_msgContent, videoBody.getThumbnailUrl(), message);

			if (videoBody.getLength() > 0) {
				String time = DateUtils.toTimeBySecond(videoBody.getLength());
				holder.left_video_msgLength.setText(time);
			}
		}

		// Size label: received videos use the file length the body reports, and sent videos
		// measure the local file, but only while it still exists. Both are formatted by
		// TextFormater.getDataSize.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (videoBody.getVideoFileLength() > 0) {
				String size = TextFormater.getDataSize(videoBody.getVideoFileLength());
				holder.left_video_msgSize.setText(size);
			}

		} else {
			if (videoBody.getLocalUrl() != null && new File(videoBody.getLocalUrl()).exists()) {
				String size = TextFormater.getDataSize(new File(videoBody.getLocalUrl()).length());
				holder.right_video_msgSize.setText(size);
			}
		}

		// Received videos reset to the default image. Those in progress get
		// showDownloadImageProgress, whose percentage updates apply only to images, so a video row
		// changes only when its download succeeds and the list is redrawn.
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.left_video_msgContent.setImageResource(R.drawable.default_image);
				showDownloadImageProgress(message, holder);
			} else {
				holder.left_video_msgContent.setImageResource(R.drawable.default_image);
				if (localThumb != null) {
					showVideoThumbView(localThumb, holder.left_video_msgContent, videoBody.getThumbnailUrl(), message);
				}
			}
			return;
		}

		holder.right_video_msgProgress.setTag(position);
		// Only sent videos reach this switch, because received ones returned above.
		switch (message.status) {
		case SUCCESS:
			holder.right_video_msgProgress.setVisibility(View.GONE);
			holder.right_video_msgStatus.setVisibility(View.GONE);
			holder.right_video_msgPercentage.setVisibility(View.GONE);
			break;
		case FAIL:
			holder.right_video_msgProgress.setVisibility(View.GONE);
			holder.right_video_msgPercentage.setVisibility(View.GONE);
			holder.right_video_msgStatus.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			// 每500ms刷新一次发送进度，直到发送结束
			if (!timers.containsKey(message.getMsgId())) {
				// Same poller as for images, bound to the video progress views and with its own
				// failure toast.
				final Timer timer = new Timer();
				timers.put(message.getMsgId(), timer);
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								holder.right_video_msgProgress.setVisibility(View.VISIBLE);
								holder.right_video_msgPercentage.setVisibility(View.VISIBLE);
								holder.right_video_msgPercentage.setText(message.progress + "%");
								if (message.status == EMMessage.Status.SUCCESS) {
									holder.right_video_msgProgress.setVisibility(View.GONE);
									holder.right_video_msgPercentage.setVisibility(View.GONE);
									timer.cancel();
								} else if (message.status == EMMessage.Status.FAIL) {
									holder.right_video_msgProgress.setVisibility(View.GONE);
									holder.right_video_msgPercentage.setVisibility(View.GONE);
									holder.right_video_msgStatus.setVisibility(View.VISIBLE);
									Toast.makeText(mActivity, "发送消息失败,请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
									timer.cancel();
								}
							}
						});
					}
				}, 0, 500);
			}
			break;
		// Other statuses send the video through sendVideoMessage.
		default:
			sendVideoMessage(message, holder);
		}
	}

	/**
	 * Shows a video thumbnail from the in-memory bitmap cache, keyed by the local thumbnail path,
	 * and makes it open ShowVideoActivity with the local path, secret and remote path. On a cache
	 * miss LoadVideoImageTask takes over with the local and remote thumbnail paths, the view,
	 * activity, message and this adapter.
	 */
	private void showVideoThumbView(String localThumb, ImageView iv, String thumbnailUrl, final EMMessage message) {
		Bitmap bitmap = BitmapLruCache.getInstance().get(localThumb);

		if (bitmap != null) {

			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
					EMLog.d(TAG, "video view is on click");
					Intent intent = new Intent(mActivity, ShowVideoActivity.class);
					intent.putExtra("localpath", videoBody.getLocalUrl());
					intent.putExtra("secret", videoBody.getSecret());
					intent.putExtra("remotepath", videoBody.getRemoteUrl());
					// A read receipt goes out only on the first open of a received message outside
					// group chats and chat rooms. The acked flag is set before the call, so if
					// ackMessageRead throws, the receipt is not tried again on a later tap.
					if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
							&& message.getChatType() != EMMessage.ChatType.GroupChat
							&& message.getChatType() != EMMessage.ChatType.ChatRoom) {
						message.isAcked = true;
						try {
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The player opens whether or not the receipt succeeded.
					mActivity.startActivity(intent);
				}
			});

		} else {
			new LoadVideoImageTask().execute(localThumb, thumbnailUrl, iv, mActivity, message, this);
		}

	}

	private void handleLocationMessage(EMMessage message, ViewHolder holder, int position) {
	}

	/**
	 * Shows the receive-side image spinner and percentage and attaches a download callback to the
	 * message body; it is used for both images and videos. On success it hides those views for
	 * images and redraws the list for any type; percentage text is updated only for images, and
	 * errors are ignored.
	 */
	private void showDownloadImageProgress(final EMMessage message, final ViewHolder holder) {
		EMLog.d(TAG, "!!! show download image progress");
		FileMessageBody msgbody = (FileMessageBody) message.getBody();
		if (holder.left_pic_msgProgress != null)
			holder.left_pic_msgProgress.setVisibility(View.VISIBLE);
		if (holder.left_pic_msgPercentage != null)
			holder.left_pic_msgPercentage.setVisibility(View.VISIBLE);
		msgbody.setDownloadCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (message.getType() == EMMessage.Type.IMAGE) {
							holder.left_pic_msgProgress.setVisibility(View.GONE);
							holder.left_pic_msgPercentage.setVisibility(View.GONE);
						}

						// Redrawing lets the row be built again from the message's updated state
						// rather than patching this holder.
						notifyDataSetChanged();

					}
				});
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(final int progress, String status) {
				if (message.getType() == EMMessage.Type.IMAGE) {
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							holder.left_pic_msgPercentage.setText(progress + "%");
						}
					});

				}
			}
		});
	}

	/**
	 * load image into image view
	 *
	 * @param thumbernailPath
	 * @param iv
	 * @return always true
	 */
	private boolean showImageView(final String thumbernailPath, final ImageView iv, final String localFullSizePath, String remoteDir, final EMMessage message) {
		// The cache is looked up by thumbnail path. On a hit the bitmap is shown and a click opens
		// ShowBigImage, with the local file's Uri if the full-size file exists and otherwise with
		// the body's secret and remoteDir as the remote path.
		final String remote = remoteDir;
		EMLog.d("###", "local = " + localFullSizePath + " remote: " + remote);

		Bitmap bitmap = BitmapLruCache.getInstance().get(thumbernailPath);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
			iv.setClickable(true);
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EMLog.d(TAG, "image view on click");
					Intent intent = new Intent(mActivity, ShowBigImage.class);
					File file = new File(localFullSizePath);
					if (file.exists()) {
						Uri uri = Uri.fromFile(file);
						intent.putExtra("uri", uri);
						EMLog.d(TAG, "here need to check why download everytime");
					} else {
						//若第一次不存在
						intent.putExtra("secret", ((ImageMessageBody) message.getBody()).getSecret());
						intent.putExtra("remotepath", remote);
					}
					// Read receipt for received one-to-one images on first open. Here isAcked is
					// set only after ackMessageRead returns without throwing, so a failed receipt
					// is tried again on the next tap.
					if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked
							&& message.getChatType() != EMMessage.ChatType.GroupChat
							&& message.getChatType() != EMMessage.ChatType.ChatRoom) {
						try {
							EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
							message.isAcked = true;
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// The viewer opens whether or not the receipt succeeded.
					mActivity.startActivity(intent);
				}
			});
			return true;
		} else {

			// On a miss LoadImageTask takes over loading with the thumbnail and full-size paths,
			// the remote directory, chat type, target view, activity and message.
			new LoadImageTask().execute(thumbernailPath, localFullSizePath, remote, message.getChatType(), iv, mActivity, message);
			return true;
		}
	}

	/**
	 * 发送图片消息
	 * */
	private void sendPictureMessage(final EMMessage message, final ViewHolder holder) {
		// Resets the sent image bubble to 0% with the spinner visible, then sends through
		// EMChatManager. Each callback posts to the UI thread to hide progress on success, show
		// the failure icon and a toast on error, or write the reported percentage. Exceptions
		// thrown while starting the send are only printed, leaving the 0% state on screen.
		try {
			// 更改界面显示
			message.getTo();
			holder.right_pic_msgStatus.setVisibility(View.GONE);
			holder.right_pic_msgProgress.setVisibility(View.VISIBLE);
			holder.right_pic_msgPercentage.setVisibility(View.VISIBLE);
			holder.right_pic_msgPercentage.setText("0%");

			System.currentTimeMillis();
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				// 发送成功
				@Override
				public void onSuccess() {
					Log.d(TAG, "send image message successfully");
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							holder.right_pic_msgProgress.setVisibility(View.GONE);
							holder.right_pic_msgPercentage.setVisibility(View.GONE);
						}
					});
				}

				// 发送失败
				@Override
				public void onError(int code, String error) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							holder.right_pic_msgProgress.setVisibility(View.GONE);
							holder.right_pic_msgPercentage.setVisibility(View.GONE);
							holder.right_pic_msgStatus.setVisibility(View.VISIBLE);
							Toast.makeText(mActivity, "发送消息失败请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// 实时展示消息的发送进度
				@Override
				public void onProgress(final int progress, String status) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.right_pic_msgPercentage.setText(progress + "%");
						}
					});
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same send flow as sendPictureMessage, driving the video bubble's spinner, percentage and
	 * failure icon instead. It is public but needs a holder produced by this adapter.
	 */
	public void sendVideoMessage(final EMMessage message, final ViewHolder holder) {
		try {
			// 更改界面显示
			message.getTo();
			holder.right_video_msgStatus.setVisibility(View.GONE);
			holder.right_video_msgProgress.setVisibility(View.VISIBLE);
			holder.right_video_msgPercentage.setVisibility(View.VISIBLE);
			holder.right_video_msgPercentage.setText("0%");

			System.currentTimeMillis();
			EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

				// 发送成功
				@Override
				public void onSuccess() {
					Log.d(TAG, "send image message successfully");
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							holder.right_video_msgProgress.setVisibility(View.GONE);
							holder.right_video_msgPercentage.setVisibility(View.GONE);
						}
					});
				}

				// 发送失败
				@Override
				public void onError(int code, String error) {
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							holder.right_video_msgProgress.setVisibility(View.GONE);
							holder.right_video_msgPercentage.setVisibility(View.GONE);
							holder.right_video_msgStatus.setVisibility(View.VISIBLE);
							Toast.makeText(mActivity, "发送消息失败,请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
						}
					});
				}

				// 实时展示消息的发送进度
				@Override
				public void onProgress(final int progress, String status) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							holder.right_video_msgPercentage.setText(progress + "%");
						}
					});
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息
	 * @param message
	 * @param holder
	 * @param msgType
	 */

	public void sendMsgInBackground(final EMMessage message, final ViewHolder holder, int msgType) {

		// Only text and voice have their spinner switched on here; any other type goes straight to
		// the send. Success and error both go to updateSendedView, which redraws the list so the
		// row picks its views from the message's new status; progress reports are ignored.
		switch (msgType) {
		case CHAT_MESSAGE_TYPE_TEXT:
			holder.right_txt_msgProgress.setVisibility(View.VISIBLE);
			holder.right_txt_msgStatus.setVisibility(View.GONE);
			break;
		case CHAT_MESSAGE_TYPE_VOICE:
			holder.right_voice_msgStatus.setVisibility(View.GONE);
			holder.right_voice_msgProgress.setVisibility(View.VISIBLE);


			break;

		default:
			break;
		}

		System.currentTimeMillis();
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				updateSendedView(message, holder);
			}

			@Override
			public void onError(int code, String error) {
				updateSendedView(message, holder);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

		});

	}

	/**
	 * 更新ui上消息发送状态
	 * @param message
	 * @param holder
	 */
	private void updateSendedView(final EMMessage message, final ViewHolder holder) {
		// send message callback
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Runs on the UI thread. SUCCESS needs nothing extra; FAIL chooses one of three
				// toasts by the SDK error code (-2001, -2000, or any other). Both cases end in
				// notifyDataSetChanged, which redraws the spinner and failure icon from the
				// status.
				EMLog.d(TAG, "message status : " + message.status);
				if (message.status == EMMessage.Status.SUCCESS) {

				} else if (message.status == EMMessage.Status.FAIL) {

					if(message.getError() == -2001) {

						Toast.makeText(mActivity, "消息发送失败您发送了不合法的消息", Toast.LENGTH_SHORT).show();
					}else if(message.getError() == -2000) {
						Toast.makeText(mActivity, "消息发送失败你已经不再此群了", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(mActivity, "消息发送失败请检查网络或稍候重试", Toast.LENGTH_SHORT).show();
					}

				}
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * 更新消息数据源
	 * @param chatMsg
	 */
	public synchronized void addData(ChatMessage chatMsg) {
		// Appends one message and redraws; the new row's header depends on the gap from the
		// previous last message.
		mData.add(chatMsg);
		this.notifyDataSetChanged();
	}

	/**
	 * 更新消息数据源
	 */

	public synchronized void addData(List<ChatMessage> chatMsgList) {

		// Null or empty lists add nothing but still trigger a redraw.
		if (chatMsgList != null && !chatMsgList.isEmpty())
			mData.addAll(chatMsgList);

		this.notifyDataSetChanged();
	}

	public void addFirstData(ChatMessage chatMsg) {
		// Inserting at the top shifts every position by one, which changes item ids and the time
		// gap of the old first row, now measured from the inserted message instead of from 0.
		mData.add(0, chatMsg);

		this.notifyDataSetChanged();
	}

	/**
	 * 获取用户信息
	 */
	public class GetUserInfoTask {
		/**
		 * Sender id whose profile is requested, and the position of the row that asked; the
		 * response matches messages by this id, not by position.
		 */
		private int uid;
		private int position;
		private BaseStringRequest<RequestEntity> request = null;

		/**
		 * Builds a POST request for method GameMember.getUserInfo with the user id as parameter
		 * and an empty uid and session key, turns off Volley caching so every fetch goes to the
		 * server, and sends it tagged with TAG.
		 */
		public GetUserInfoTask(int pos, int id) {
			this.position = pos;
			this.uid = id;

			RequestEntity entity = new RequestEntity();
			entity.setUid("");
			entity.setSession_key("");
			entity.setMethod("GameMember.getUserInfo");
			entity.setParam(uid);

			request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					DebugLog.userLog(TAG, response);
					// When a profile parses, it is cached, then every message from that uid whose
					// sender name is null or empty takes the nickname and avatar URL, and the list
					// is redrawn only if some value actually changed. Example: two unnamed
					// messages from uid 5 both get the new name, followed by a single redraw.
					UserInfo user = parserUserInfo(response);
					if (user != null) {
						groupChatUserInfo.put(uid, user);
						boolean changed = false;
						for (int i = 0; i < getCount(); i++) {
							ChatMessage msg = getItem(i);
							if (msg.getFromUserId() == uid && (msg.getFromUser() == null || msg.getFromUser().equals(""))) {
								if (!TextUtils.equals(msg.getFromUser(), user.getUnickname()) || !TextUtils.equals(msg.getFromUserHeader(), user.getUurl()))
									changed = true;
								msg.setFromUser(user.getUnickname());
								msg.setFromUserHeader(user.getUurl());
							}
						}

						if (changed)
							notifyDataSetChanged();
					}
					// The guard is cleared after good, unparseable and error responses alike, so
					// the next render can start another fetch for rows still missing a profile.
					isLoadingUserInfo = false;
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					DebugLog.userLog(TAG, error.getMessage());
					NetWorkErrorHelper.matchNetworkError(error, mActivity, TAG);
					isLoadingUserInfo = false;
				}
			});
		}
	}

	/*
	 * 解析用户信息
	 */

	private UserInfo parserUserInfo(String response) {
		// Expects a JSON object whose ret is 0 and whose user member holds the profile, which Gson
		// maps to UserInfo. Returns null for null or empty input, a nonzero ret, or any exception
		// while parsing, such as a missing key or a response that is not a JSON object.
		UserInfo user = null;
		if (response != null && !response.equals("")) {

			JsonParser parser = new JsonParser();
			try {

				JsonObject element = (JsonObject) parser.parse(response);
				int result = element.get("ret").getAsInt();
				if (result != 0) {
					DebugLog.userLog(TAG, "获取用户信息错误");
				} else {
					JsonObject userInfo = element.get("user").getAsJsonObject();
					Type userType = new TypeToken<UserInfo>() {
					}.getType();

					Gson gson = new Gson();
					user = gson.fromJson(userInfo, userType);
				}
			} catch (Exception e1) {
				DebugLog.userLog(TAG, "数据解析异常");
			}
		}
		return user;
	}

	/**
	 * Caches the child views of row_chat_item: the ten container views that setDataToUi shows or
	 * hides and, for each variant, the views the handlers fill. Fields prefixed right_ belong to
	 * the send bubbles and those prefixed left_ to the receive bubbles.
	 */
	private class ViewHolder {

		//发送消息view
		View sendLocationView;
		View sendPicView;
		View sendTxtView;
		View sendVideoView;
		View sendVoiceView;
		//接收消息view
		View receiveLocationView;
		View receivePicView;
		View receiveTxtView;
		View receiveVideoView;
		View receiveVoiceView;

		public TextView right_txt_msg_content;
		public TextView right_txt_userName;
		public TextView right_txt_timeStamp;
		public CircleImageView right_txt_userIcon;
		public ImageView right_txt_msgStatus;
		public ProgressBar right_txt_msgProgress;

		public TextView left_txt_msgContent;
		public TextView left_txt_userName;
		public TextView left_txt_timeStamp;
		public CircleImageView left_txt_userIcon;

		public LinearLayout right_pic_loading;
		public ImageView right_pic_msgContent;
		public TextView right_pic_userName;
		public TextView right_pic_timeStamp;
		public CircleImageView right_pic_userIcon;
		public TextView right_pic_msgPercentage;
		public ProgressBar right_pic_msgProgress;
		public ImageView right_pic_msgStatus;

		public ImageView left_pic_msgContent;
		public TextView left_pic_timeStamp;
		public TextView left_pic_userName;
		public CircleImageView left_pic_userIcon;
		public LinearLayout left_pic_loading;
		public TextView left_pic_msgPercentage;
		public ProgressBar left_pic_msgProgress;

		public TextView right_voice_msgLength;
		public ImageView right_voice_waveImg;
		public LinearLayout right_voice_bg;
		public TextView right_voice_timeStamp;
		public TextView right_voice_userName;
		public CircleImageView right_voice_userIcon;
		public ProgressBar right_voice_msgProgress;
		public ImageView right_voice_msgStatus;

		public TextView left_voice_msgLength;
		public ImageView left_voice_waveImg;
		public LinearLayout left_voice_bg;
		public TextView left_voice_timeStamp;
		public TextView left_voice_userName;
		public CircleImageView left_voice_userIcon;
		public ImageView left_voice_msgReadStatus;
		public ProgressBar left_voice_msgProgress;

		public TextView right_video_userName;
		public TextView right_video_timeStamp;
		public CircleImageView right_video_userIcon;
		public ImageView right_video_msgContent;
		public LinearLayout right_video_loading;
		public TextView right_video_msgSize;
		public TextView right_video_msgLenght;
		public TextView right_video_msgPercentage;
		public ProgressBar right_video_msgProgress;
		public LinearLayout right_video_msgTip_layout;
		public ImageView right_video_msgTip;
		public ImageView right_video_msgStatus;

		public TextView left_video_userName;
		public TextView left_video_timeStamp;
		public CircleImageView left_video_userIcon;
		public ImageView left_video_msgContent;
		public TextView left_video_msgSize;
		public TextView left_video_msgLength;
		public ProgressBar left_video_msgProgress;
		public ImageView left_video_msgTip;
		public LinearLayout left_video_msgTip_layout;

		public TextView right_location_msgContent;
		public TextView right_location_userName;
		public TextView right_location_timeStamp;
		public CircleImageView right_location_userIcon;
		public ImageView right_location_msgStatus;
		public ProgressBar right_location_msgProgress;

		public TextView left_location_msgContent;
		public TextView left_location_userName;
		public TextView left_location_timeStamp;
		public CircleImageView left_location_userIcon;
	}

	/**
	 * Returns the cached profile for a sender id, or null if none has been fetched; the map exists
	 * only in group chats (type 2).
	 */
	public UserInfo getUserInfoUsedUID(int uid) {
		return groupChatUserInfo.get(uid);
	}
}
