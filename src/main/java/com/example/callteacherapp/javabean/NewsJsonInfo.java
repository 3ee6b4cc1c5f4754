/*
 * Serializable, read-only news entry used for both list items and banner items, each holding a
 * cover image, a title and a page address.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;

/**
 * 精选资讯（GameZone.getNews的news、banner项）
 */
public class NewsJsonInfo implements Serializable {

	private String cover;// 封面图片
	private String title;
	private String url;// 资讯网页地址

	public String getCover() {
		return cover;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
