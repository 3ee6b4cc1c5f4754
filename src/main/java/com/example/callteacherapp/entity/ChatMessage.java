/*
 * Serializable model of one chat message, holding sender and recipient ids, sender display data,
 * the message kind and the underlying EMMessage from the EaseMob SDK. Setters fill it field by
 * field. The group fields have setters but no getters in this class.
 */
package com.example.callteacherapp.entity;

import com.easemob.chat.EMMessage;

import java.io.Serializable;

/**
 * 单聊/群聊的一条消息
 * type 1:文字 2:图片 3:语音 4:视频
 */
public class ChatMessage implements Serializable {

	private String _id;// 消息id
	private int type;
	private String body;// 文字内容
	/**
	 * Milliseconds, unlike the second-based timestamps in the other beans of this package, so do
	 * not multiply it by 1000 again when formatting.
	 */
	private long createdatetimeLong;// 发送时间（毫秒）
	private int fromUserId;
	private int toUserId;
	private String fromUser;// 发送者昵称
	private String fromUserHeader;// 发送者头像
	/**
	 * Set independently of fromUserId; nothing here derives it by comparing ids with the current
	 * user, so whoever builds the message must keep the two consistent.
	 */
	private boolean fromMe;
	/**
	 * Group state is stored separately from toUserId, and nothing here keeps the two in step.
	 */
	private boolean groupChat;
	private String groupId;
	private String groupName;
	/**
	 * Kept alongside the copied fields; those copies are plain values and are not refreshed if the
	 * EMMessage changes later.
	 */
	private EMMessage msg;// 环信消息

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getCreatedatetimeLong() {
		return createdatetimeLong;
	}

	public void setCreatedatetimeLong(long createdatetimeLong) {
		this.createdatetimeLong = createdatetimeLong;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(int fromUserId) {
		this.fromUserId = fromUserId;
	}

	public int getToUserId() {
		return toUserId;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getFromUserHeader() {
		return fromUserHeader;
	}

	public void setFromUserHeader(String fromUserHeader) {
		this.fromUserHeader = fromUserHeader;
	}

	public boolean isFromMe() {
		return fromMe;
	}

	public void setFromMe(boolean fromMe) {
		this.fromMe = fromMe;
	}

	public void setGroupChat(boolean groupChat) {
		this.groupChat = groupChat;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public EMMessage getMsg() {
		return msg;
	}

	public void setMsg(EMMessage msg) {
		this.msg = msg;
	}
}
