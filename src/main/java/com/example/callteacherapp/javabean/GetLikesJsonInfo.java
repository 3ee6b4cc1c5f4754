/*
 * Bean for a followed or following user. The constructor sets the identity and display fields,
 * uname stays null unless it is filled reflectively, and likes is set afterwards to mark the
 * direction.
 */
package com.example.callteacherapp.javabean;

/**
 * 关注/粉丝用户（GameFriends.getLikes、getFans的data项，本地likes表）
 */
public class GetLikesJsonInfo {

	private int uid;
	private String uname;
	private String unickname;
	private String uurl;
	private int utype;
	private boolean likes;// true:我关注的 false:关注我的（粉丝）

	/**
	 * likes is not a parameter, so it starts false, meaning a fan, until setLikes(true) is called.
	 */
	public GetLikesJsonInfo(int uid, String unickname, String uurl, int utype) {
		this.uid = uid;
		this.unickname = unickname;
		this.uurl = uurl;
		this.utype = utype;
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getUnickname() {
		return unickname;
	}

	public String getUurl() {
		return uurl;
	}

	public int getUtype() {
		return utype;
	}

	public boolean isLikes() {
		return likes;
	}

	public void setLikes(boolean likes) {
		this.likes = likes;
	}
}
