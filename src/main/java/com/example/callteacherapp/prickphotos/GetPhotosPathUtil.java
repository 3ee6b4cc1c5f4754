/*
 * Both queries read the same three columns from the external images table, newest first by
 * DATE_ADDED, and wrap each row in a PhotoItem. getPhotosOfLate filters rows by a time window and
 * returns one album, while getPhotoAlbum groups every image by bucket name into one album per
 * folder. In both, the first item in a list is its newest photo and becomes the cover id.
 */
package com.example.callteacherapp.prickphotos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过MediaStore读取手机里的照片: 最近的照片, 以及按相册(文件夹)分组的照片. 都按加入时间从新到旧.
 * 读出的照片都是等待上传(state 1)的本机图片.
 */
public class GetPhotosPathUtil {

	private static final String LATE_ALBUM_NAME = "最近照片";

	/**
	 * Column order matters, because rows are read by index: 0 is the id, 1 the file path and 2 the
	 * bucket name.
	 */
	private static final String[] PROJECTION = { MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

	/**
	 * 最近的照片
	 * @param startTime 开始时间(毫秒), 之后加入的照片
	 * @param endTime 结束时间(毫秒), 0表示不限
	 * @return 名为"最近照片"的相册, 封面为其中最新的一张(没有照片时为0)
	 */
	public static PhotoAlbum getPhotosOfLate(long startTime, long endTime, Context context) {
		String selection = MediaStore.Images.Media.DATE_ADDED + ">=?";
		String[] args;
		if (endTime > 0) {
			selection += " and " + MediaStore.Images.Media.DATE_ADDED + "<=?";
			// DATE_ADDED is stored in seconds, so the millisecond bounds are divided by 1000; a
			// startTime of 90500 ms becomes 90.
			args = new String[] { String.valueOf(startTime / 1000), String.valueOf(endTime / 1000) };
		} else {
			args = new String[] { String.valueOf(startTime / 1000) };
		}
		List<PhotoItem> items = new ArrayList<PhotoItem>();
		Cursor cursor = query(context, selection, args);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				items.add(new PhotoItem(cursor.getInt(0), cursor.getString(1), null, 1));
			}
			// Closing the cursor releases its resources; a null cursor, which the resolver returns
			// when the query cannot run, leaves the album empty.
			cursor.close();
		}
		// Rows are sorted newest first, so index 0 is the newest photo, and an empty result gives
		// a cover of 0.
		int cover = items.isEmpty() ? 0 : items.get(0).getPhotoID();
		return new PhotoAlbum(LATE_ALBUM_NAME, items.size(), cover, items);
	}

	/**
	 * 手机里的全部相册, 每个相册的封面为其中最新的一张
	 */
	public static List<PhotoAlbum> getPhotoAlbum(Context context) {
		// LinkedHashMap keeps albums in the order in which their newest photo appears, so the
		// album holding the most recent photo comes first.
		Map<String, List<PhotoItem>> buckets = new LinkedHashMap<String, List<PhotoItem>>();
		Cursor cursor = query(context, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucket = cursor.getString(2);
				List<PhotoItem> items = buckets.get(bucket);
				if (items == null) {
					items = new ArrayList<PhotoItem>();
					buckets.put(bucket, items);
				}
				items.add(new PhotoItem(cursor.getInt(0), cursor.getString(1), null, 1));
			}
			cursor.close();
		}
		List<PhotoAlbum> albums = new ArrayList<PhotoAlbum>();
		for (Map.Entry<String, List<PhotoItem>> entry : buckets.entrySet()) {
			List<PhotoItem> items = entry.getValue();
			// Each bucket list is created together with its first photo, so get(0) never meets an
			// empty list and returns that album's newest photo.
			albums.add(new PhotoAlbum(entry.getKey(), items.size(), items.get(0).getPhotoID(), items));
		}
		return albums;
	}

	private static Cursor query(Context context, String selection, String[] args) {
		ContentResolver resolver = context.getContentResolver();
		// The null selection and arguments passed by getPhotoAlbum make this return every image.
		return resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, selection, args,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
	}
}
