/*
 * Course detail bean that adds the schedule, enrolment window, requirements, media and enrolled
 * users to the TrainClass list fields. Image and video addresses arrive as single bar-separated
 * strings and are split into new lists on each call, so callers may change the returned lists
 * without affecting this object. Only users can be replaced; every other field is read-only.
 */
package com.example.callteacherapp.javabean;

import android.text.TextUtils;

import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.entity.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 培训课程详情（GameCoacher.getSchoolInfo的school），在课程列表项TrainClass之上增加详情字段
 */
public class TrainClassDetailJsonInfo extends TrainClass {

	private long begintime;// 开课时间（秒）
	private long endtime;// 结课时间（秒）
	private long enrollbegin;// 报名开始（秒）
	private long enrollend;// 报名截止（秒）
	private String needequipment;// 需要的装备
	private String needknow;// 报名须知
	private String arrange;// 课程安排
	/**
	 * May be null, because nothing here fills a default.
	 */
	private Map<Integer, String> new_Arrange;// 上课时间：星期(1-7) -> 时间段
	private String imagesurl;// 图片，以|分隔
	/**
	 * Has no direct getter and is read only through getGroupVideoUrl.
	 */
	private String videosurl;// 视频，以|分隔
	private String groupid;// 环信群组id
	private List<UserInfo> users;// 已报名用户

	public long getBegintime() {
		return begintime;
	}

	public long getEndtime() {
		return endtime;
	}

	public long getEnrollbegin() {
		return enrollbegin;
	}

	public long getEnrollend() {
		return enrollend;
	}

	public String getNeedequipment() {
		return needequipment;
	}

	public String getNeedknow() {
		return needknow;
	}

	public String getArrange() {
		return arrange;
	}

	public Map<Integer, String> getNew_Arrange() {
		return new_Arrange;
	}

	public String getImagesurl() {
		return imagesurl;
	}

	public String getGroupid() {
		return groupid;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}

	/**
	 * 图片地址列表，没有时为空列表
	 */
	public List<String> getGroupImageUrl() {
		return splitUrls(imagesurl);
	}

	/**
	 * 视频地址列表，没有时为空列表
	 */
	public List<String> getGroupVideoUrl() {
		return splitUrls(videosurl);
	}

	private static List<String> splitUrls(String urls) {
		// Returns a new mutable list even when there is nothing to split, so callers can add to
		// it.
		if (urls == null || TextUtils.isEmpty(urls)) {
			return new ArrayList<String>();
		}
		// The asList view is fixed-size, so it is copied into an ArrayList; a|b gives [a, b], and
		// a trailing bar adds no empty entry.
		return new ArrayList<String>(Arrays.asList(urls.split("\\|")));
	}
}
