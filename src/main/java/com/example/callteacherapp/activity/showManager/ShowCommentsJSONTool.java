/*
 * Plain holder for one comment on a show: private fields with accessors and no checks or
 * conversion. A reply is linked to its parent only when its rescid equals the parent's scid, so
 * building a thread means matching those ids.
 */
package com.example.callteacherapp.activity.showManager;

/**
 * 一条show的评论（comments项）。rescid为被回复评论的scid，0为直接评论
 */
public class ShowCommentsJSONTool {

	private int scid;// 评论id
	private int rescid;
	private int showid;
	private int uid;
	private String unickname;
	private String uurl;
	private int utype;
	private String comment;
	/**
	 * The value is in seconds, so multiply by 1000 before treating it as Java millisecond time.
	 */
	private long ptime;// 评论时间（秒）
	private int state;// 本地新加的评论为-1

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getRescid() {
		return rescid;
	}

	public void setRescid(int rescid) {
		this.rescid = rescid;
	}

	public void setShowid(int showid) {
		this.showid = showid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUnickname() {
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public int getUtype() {
		return utype;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setPtime(long ptime) {
		this.ptime = ptime;
	}

	public void setState(int state) {
		this.state = state;
	}
}
