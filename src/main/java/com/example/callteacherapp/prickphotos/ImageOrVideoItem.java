/*
 * Immutable pairing of a media address with its kind; callers compare type with 0 or 1 to choose
 * image or video handling.
 */
package com.example.callteacherapp.prickphotos;

/**
 * 图片或视频地址，type 0:图片 1:视频
 */
public class ImageOrVideoItem {

	private String url;
	private int type;

	public ImageOrVideoItem(String url, int type) {
		this.url = url;
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}
}
