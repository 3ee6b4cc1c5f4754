/*
 * Exposes the inherited GameInfo start time and cover image group under the names begintime and
 * coverurlsData, and adds no state of its own.
 */
package com.example.callteacherapp.entity;

/**
 * 活动（game_type为3的赛事），字段同GameInfo
 */
public class ActionInfo extends GameInfo {

	/**
	 * 开始时间（秒）
	 */
	public long getBegintime() {
		return getS_time();
	}

	/**
	 * 封面图片组
	 */
	public String[] getCoverurlsData() {
		return getCoverpictureGroup();
	}
}
