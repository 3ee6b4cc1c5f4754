/*
 * Serializable record of one conversation entry: ids, message time, chat and group types, an
 * unread marker and a chat id, plus two constants for the read state. chat_type, group_type and
 * chat_id start at -1 and unread starts at MSG_STATUS_OF_UNREAD (0), so a new instance reads as
 * unset and unread until its setters run.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

public class MessageListInfo implements Serializable {
	public static final String TAG = MessageListInfo.class.getSimpleName();
	
	// 未读消息
	public static final int MSG_STATUS_OF_UNREAD = 0;
	// 已读消息
	public static final int MSG_STATUS_OF_READ = 1;
	
	/**
	 * 编号
	 */
	private int id;
	
	/**
	 * 消息编号
	 */
	private String msg_id;
	
	/**
	 * 时间戳
	 */
	private long msg_time;
	
	/**
	 * 消息类型
	 */
	private int chat_type = -1;
	
	/**
	 * 群组类型
	 */
	private int group_type = -1;
	
	/**
	 * 未读消息条数
	 */
	private int unread = MSG_STATUS_OF_UNREAD;
	
	/**
	 * 会话编号
	 */
	private int chat_id = -1;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getMsg_time() {
		return msg_time;
	}

	public void setMsg_time(long msg_time) {
		this.msg_time = msg_time;
	}

	public int getChat_type() {
		return chat_type;
	}

	public void setChat_type(int chat_type) {
		this.chat_type = chat_type;
	}

	public int getGroup_type() {
		return group_type;
	}

	public void setGroup_type(int group_type) {
		this.group_type = group_type;
	}

	public int getUnread() {
		return unread;
	}

	/**
	 * Accepts any int; only MSG_STATUS_OF_UNREAD (0) and MSG_STATUS_OF_READ (1) are defined as
	 * named values.
	 */
	public void setUnread(int unread) {
		this.unread = unread;
	}

	public int getChat_id() {
		return chat_id;
	}

	public void setChat_id(int chat_id) {
		this.chat_id = chat_id;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public static String getTag() {
		return TAG;
	}
	
}
