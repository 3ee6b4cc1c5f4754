/*
 * Carries one picture from the picker through upload to editing: photoID and path or url say where
 * the image comes from, state tracks the upload, and two flags record picker and edit selection.
 * It is Serializable, but the thumbnail is transient and comes back null after deserialization.
 */
package com.example.callteacherapp.prickphotos;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * 一张待选/待上传/已上传的图片
 * photoID 0:本地文件(path) -1:网络图片(url) -2:占位 其它:系统相册图片id
 * state 0:已发表 1:等待上传 2:上传中 3:上传成功 4:上传失败 5:地址提交失败
 */
public class PhotoItem implements Serializable {

	private int photoID;
	private String path;// 本地路径
	private String url;// 网络地址
	private int state;
	private boolean select;// 相册中是否选中
	private boolean netSeleted;// 编辑时网络图片是否选中（将被删除）
	private transient Bitmap bitmap;// 缩略图

	public PhotoItem() {
	}

	/**
	 * Leaves path, url and state at null, null and 0, so only the id and the picker flag are set.
	 */
	public PhotoItem(int photoID, boolean select) {
		this.photoID = photoID;
		this.select = select;
	}

	/** 本地图片(拍照或相册选取), 等待上传 */
	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
		this.state = 1;
	}

	/**
	 * State is stored as given, with no range check.
	 */
	public PhotoItem(int photoID, String path, String url, int state) {
		this.photoID = photoID;
		this.path = path;
		this.url = url;
		this.state = state;
	}

	public int getPhotoID() {
		return photoID;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isNetSeleted() {
		return netSeleted;
	}

	public void setNetSeleted(boolean netSeleted) {
		this.netSeleted = netSeleted;
	}

	/**
	 * 本机上传到网络的图片：既有本地路径又有网络地址
	 */
	public boolean isNewNetPhoto() {
		// TextUtils.isEmpty treats null and "" alike, so an item with only one of the two gives
		// false.
		return !TextUtils.isEmpty(path) && !TextUtils.isEmpty(url);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
