/*
 * Serializable, read-only bean for one pre-exercise notice, holding a title and the address it
 * points to, with no setters.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;

/**
 * 运动前须知（GameZone.getKnowledges的data项）
 */
public class BeforeSportJsonInfo implements Serializable {

	private String title;
	private String url;// 视频/网页地址

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
