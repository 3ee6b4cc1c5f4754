/*
 * Serializable, read-only bean for one forum post. imageurl packs several image addresses into one
 * bar-separated string that callers split themselves, because there is no splitting helper here.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 帖子（GameZone.getPosts的posts项）
 */
public class PostInfo implements Serializable {

	private int ptid;// 帖子id
	private String title;
	private String context;// 内容
	private String imageurl;// 图片，以|分隔
	/**
	 * An int of seconds; convert with ptime * 1000L so the millisecond value is computed as a long
	 * and does not overflow an int.
	 */
	private int ptime;// 发帖时间（秒）
	private String unickname;
	private String uurl;

	public int getPtid() {
		return ptid;
	}

	public String getTitle() {
		return title;
	}

	public String getContext() {
		return context;
	}

	public String getImageurl() {
		return imageurl;
	}

	public int getPtime() {
		return ptime;
	}

	public String getUnickname() {
		return unickname;
	}

	public String getUurl() {
		return uurl;
	}
}
