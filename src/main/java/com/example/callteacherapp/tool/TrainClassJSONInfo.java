/*
 * Adds an end time to TrainClass and splits its cover string into image urls.
 */
package com.example.callteacherapp.tool;

import android.text.TextUtils;

import com.example.callteacherapp.entity.TrainClass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 培训班列表项，在TrainClass之上增加结束时间和封面图片组
 */
public class TrainClassJSONInfo extends TrainClass {

	private long endtime;// 结束时间（秒）

	public long getEndtime() {
		return endtime;
	}

	/**
	 * 封面图片（cover以|分隔），没有封面时为null
	 */
	public String[] getCoverurlsData() {
		String cover = getCover();
		if (cover == null || TextUtils.isEmpty(cover)) {
			return null;
		}
		// split takes a regex, so the pipe is escaped. "a|b" gives two urls, and trailing empty
		// pieces are dropped.
		return cover.split("\\|");
	}

	public List<String> getCoverData() {
		String[] urls = getCoverurlsData();
		if (urls == null) {
			return null;
		}
		// Copies into an ArrayList so callers can add or remove items, which the fixed-size
		// Arrays.asList list does not allow.
		return new ArrayList<String>(Arrays.asList(urls));
	}
}
