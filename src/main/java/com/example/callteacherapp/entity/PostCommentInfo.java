/*
 * Bean for one post comment. uid, comment and ctime are read-only, while unickname and uurl have
 * setters so the commenter's name and avatar can be replaced after parsing.
 */
package com.example.callteacherapp.entity;

/**
 * 帖子评论（GameZone.getPostInfo的comments项、commentPost的data）
 */
public class PostCommentInfo {

	private int uid;
	private String unickname;
	private String uurl;
	private String comment;
	private long ctime;// 评论时间（秒）

	public int getUid() {
		return uid;
	}

	public String getUnickname() {
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public String getComment() {
		return comment;
	}

	public long getCtime() {
		return ctime;
	}
}
