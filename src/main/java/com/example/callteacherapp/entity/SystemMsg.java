/*
 * Read-only bean for one system notice; it has no setters, so its values come only from reflective
 * population.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 系统通知（GameCoacher.notification act=list的data项）
 */
public class SystemMsg implements Serializable {

	private String title;
	private String msg;// 通知内容
	private long otime;// 时间（秒）

	public String getTitle() {
		return title;
	}

	public String getMsg() {
		return msg;
	}

	public long getOtime() {
		return otime;
	}
}
