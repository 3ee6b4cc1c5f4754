/*
 * Read-only bean for one home-page banner. It has no setters or constructor arguments, so its
 * fields only hold values written reflectively, such as by a JSON parser, and type decides which
 * of the id or url/title fields applies.
 */
package com.example.callteacherapp.entity;

/**
 * 首页广告条目（banner_data）
 * type 1:培训课程(school_id) 2:私教(coach_id) 3:培训机构(o_id) 4:网页(url,title)
 */
public class Banner {

	private int type;
	private String photo;// 广告图片
	private String title;
	private String url;
	/**
	 * Each id field only matters for its matching type and otherwise keeps the int default 0
	 * unless the payload carries it.
	 */
	private int school_id;
	private int coach_id;
	private int o_id;

	public int getType() {
		return type;
	}

	public String getPhoto() {
		return photo;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public int getSchool_id() {
		return school_id;
	}

	public int getCoach_id() {
		return coach_id;
	}

	public int getO_id() {
		return o_id;
	}
}
