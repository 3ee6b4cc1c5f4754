/*
 * Serializable coach summary attached to an order; uid, uurl, utype and sporttype only have
 * getters, while uname and unickname can also be overwritten after parsing.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 订单关联的教练信息（coacherinfo）
 */
public class CoachInfo implements Serializable {

	private int uid;
	private String uname;// 登录名（手机号）
	private String unickname;
	private String uurl;// 头像
	/**
	 * Kept as a String here, while EvaluateDetailInfo and GetLikesJsonInfo hold utype as an int,
	 * so compare it by string value.
	 */
	private String utype;// 用户类型
	private String sporttype;// 运动类型id，如 Ox1101

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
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

	public String getUtype() {
		return utype;
	}

	public String getSporttype() {
		return sporttype;
	}
}
