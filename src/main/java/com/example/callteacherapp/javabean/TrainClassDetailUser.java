/*
 * A serializable user shown on a training class detail screen: nickname, id and avatar URL, with
 * plain accessors.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;

/**
 * <训练课详细界面，训练用户>
 */
public class TrainClassDetailUser implements Serializable {

	private String unickname;//昵称
	private int uid;// 用户id
	private String uurl; // 头像
	
	public String getUnickname() {
		return unickname;
	}
	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUurl() {
		return uurl;
	}
	public void setUurl(String uurl) {
		this.uurl = uurl;
	}
	
}
