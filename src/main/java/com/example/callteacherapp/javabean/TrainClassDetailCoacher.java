/*
 * Serializable, read-only bean for the coach or organisation behind a training course. Its packed
 * imageurls string has no splitting helper, so callers split it on the bar themselves.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;

/**
 * 培训课程的导教/培训机构信息（coacherinfo）
 */
public class TrainClassDetailCoacher implements Serializable {

	private int uid;
	private String uname;// 登录名（手机号）
	private String unickname;
	private String uurl;// 头像
	private String remark;// 机构介绍
	private String distinctive;// 特色
	private String imageurls;// 图片，以|分隔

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

	public String getRemark() {
		return remark;
	}

	public String getDistinctive() {
		return distinctive;
	}

	public String getImageurls() {
		return imageurls;
	}
}
