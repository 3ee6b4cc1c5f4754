/*
 * Request codes for starting album, camera, video and crop activities, kept distinct so returned
 * results can be told apart.
 */
package com.example.callteacherapp.constant;

public class CommonRequestCode {

	/**
	 * 相册
	 */
	public static final int REQUEST_PHOTO_FROM_ALBUM = 100;

	/**
	 * 拍照
	 */
	public static final int REQUEST_PHOTO_FROM_CAMERA = 101;

	/**
	 * 录像
	 */
	public static final int REQUEST_VIDEO_FROM_CAMERA = 102;
	/**
	 * 图片裁切
	 */
	public static final int REQUEST_PHOTO_CROP = 103;

}
