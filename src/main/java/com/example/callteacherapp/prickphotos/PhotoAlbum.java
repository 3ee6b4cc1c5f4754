/*
 * Serializable album value built in one step by its constructor. count is stored separately and is
 * not read from bitList, so the two agree only when the caller passes matching values, as
 * GetPhotosPathUtil does with items.size().
 */
package com.example.callteacherapp.prickphotos;

import java.io.Serializable;
import java.util.List;

/**
 * 相册：名称、图片数、封面图片id及其中的图片
 */
public class PhotoAlbum implements Serializable {

	private String name;
	private int count;
	private int bitmap;// 封面图片在系统相册中的id
	private List<PhotoItem> bitList;

	public PhotoAlbum(String name, int count, int bitmap, List<PhotoItem> bitList) {
		this.name = name;
		this.count = count;
		this.bitmap = bitmap;
		// The list is stored as given, so later changes to the caller's list show through
		// getBitList.
		this.bitList = bitList;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return count;
	}

	public int getBitmap() {
		return bitmap;
	}

	public List<PhotoItem> getBitList() {
		return bitList;
	}
}
