/*
 * Holds one group-chat message: sender, group, type, status, timestamp, text and image address.
 * Two values are worked out on each call instead of being set. getMsgtime2Str reformats msgTime
 * through ChangeDateTool, and isMyMsg compares uid with the logged-in user's uid from UserManager,
 * so both follow the state at the moment of the call. getImageGroup splits the image address field
 * into several addresses.
 */
package com.example.callteacherapp.GroupchatRoom;

import Common.UserManager;

import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.tool.ChangeDateTool;

import java.io.Serializable;

/**
 * 群聊聊天model
 */
public class ChatMsgModel implements Serializable {

	public static final int MSG_TYPE_OF_PICTURE = 1;// 图片消息
	public static final int MSG_TYPE_OF_TEXT = 0;// 文本消息
	public static final int MSG_TYPE_OF_VOICE = 2;// 语音消息
	public static final int MSG_TYPE_OF_PRAISE = 3;// 赞消息
	private String _id;
	private short msgBelongedGroupType;// 此条消息属于什么聊天
	private int msgBelongedGroupId;// 属于哪个聊天群组id
	private String unickName;
	private String uurl;// 用户头像
	private int uid;
	private int msgType;// 消息类型
	private int statue;// 聊天信息状态
	private long msgTime;
	private String packetID;

	private String msg;

	public short getMsgBelongedGroupType() {
		return msgBelongedGroupType;
	}

	public void setMsgBelongedGroupType(short msgBelongedGroupType) {
		this.msgBelongedGroupType = msgBelongedGroupType;
	}

	public int getMsgBelongedGroupId() {
		return msgBelongedGroupId;
	}

	public void setMsgBelongedGroupId(int msgBelongedGroupId) {
		this.msgBelongedGroupId = msgBelongedGroupId;
	}

	private String imageurl;

	private String title;

	// 计算属性
	private String msgtime2Str;// 时间格式变换
	private boolean isMyMsg;// 是否是本人的信息
	
	/**
	 * Last result of getImageGroup; it is kept unchanged when imageurl is null or empty.
	 */
	private String[] imagegroup;



	public ChatMsgModel() {
	}

	/**
	 * Full constructor; title and packetID are left null, and the two derived fields are filled
	 * only by their getters.
	 */
	public ChatMsgModel(String _id, short groupType, int msgBelongedgroupId, String uurl, String unickName, int uid, int messageType, int statueType, long msgTime,
	                    String pictureUrl, String msg2) {
		super();
		this._id = _id;
		this.msgBelongedGroupType = groupType;
		this.msgBelongedGroupId = msgBelongedgroupId;
		this.uurl = uurl;
		this.unickName = unickName;
		this.uid = uid;
		this.msgType = messageType;
		this.statue = statueType;
		this.msgTime = msgTime;
		this.imageurl = pictureUrl;
		this.msg = msg2;
	}

	/**
	 * Leaves uurl and unickName null, so the adapter sends a null avatar URL to the loader and
	 * does not set a nickname.
	 */
	public ChatMsgModel(String _id, short groupType, int msgBelongedgroupId, int uid, int messageType, int statueType, long msgTime,
	                    String pictureUrl, String msg2) {
		super();
		this._id = _id;
		this.msgBelongedGroupType = groupType;
		this.msgBelongedGroupId = msgBelongedgroupId;
		this.uid = uid;
		this.msgType = messageType;
		this.statue = statueType;
		this.msgTime = msgTime;
		this.imageurl = pictureUrl;
		this.msg = msg2;
	}

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getPacketID() {
		return packetID;
	}

	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getMsgtime2Str() {
		// Reformatted on every call, so a change to msgTime shows up at once; the field only keeps
		// the last result.
		msgtime2Str = ChangeDateTool.ChangeDate(msgTime);
		return msgtime2Str;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isMyMsg() {
		// Needs UserManager to hold a user: if getUserInfo returned null, getUid would throw
		// NullPointerException.
		UserInfo userInfo = UserManager.getIntance().getUserInfo();
		isMyMsg = uid == userInfo.getUid();
		return isMyMsg;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}


	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public String getUnickName() {
		return unickName;
	}

	public void setUnickName(String unickName) {
		this.unickName = unickName;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String[] getImageGroup() {
		if (imageurl!=null && imageurl.length()>0) {
			// 多张图片地址以 '|' 分隔
			String[] sourceStrArray = imageurl.split("\\|");
			imagegroup = sourceStrArray;
		}
		return imagegroup;
	}



}
