/*
 * Serializable, read-only bean for one action video entry, holding a title and the address it
 * points to, with no setters.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;

/**
 * 动作视频（GameZone.getVideos的data项）
 */
public class ActionVideoJsonInfo implements Serializable {

	private String title;
	private String url;// 视频/网页地址

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
