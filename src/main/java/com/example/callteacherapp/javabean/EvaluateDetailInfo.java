/*
 * Read-only bean for one coach review: the reviewer's identity and avatar, the text, a numeric
 * score and the review time.
 */
package com.example.callteacherapp.javabean;

/**
 * 教练评价（GameCoacher.getCaocherReviews）
 */
public class EvaluateDetailInfo {

	private int uid;// 评价人
	private String unickname;
	private String uurl;
	/**
	 * An int here, while CoachInfo keeps utype as a String.
	 */
	private int utype;
	private String context;// 评价内容
	private int level;// 评分
	private long ptime;// 评价时间（秒）

	public int getUid() {
		return uid;
	}

	public String getUnickname() {
		return unickname;
	}

	public String getUurl() {
		return uurl;
	}

	public int getUtype() {
		return utype;
	}

	public String getContext() {
		return context;
	}

	public int getLevel() {
		return level;
	}

	public long getPtime() {
		return ptime;
	}
}
