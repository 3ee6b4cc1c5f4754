/*
 * Read-only sign-in state with no setters; both values are only filled reflectively.
 */
package com.example.callteacherapp.entity;

/**
 * 用户签到信息（GameActivity.getSign、sign的sign）
 */
public class UserSignInfo {

	private int times;// 连续签到天数
	private long stime;// 最近一次签到时间（秒）

	public int getTimes() {
		return times;
	}

	public long getStime() {
		return stime;
	}
}
