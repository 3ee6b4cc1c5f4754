/*
 * Holds only the uid of a user who liked a show, and exposes it read-only.
 */
package com.example.callteacherapp.activity.showManager;

/**
 * 一条show的点赞（likes项）
 */
public class ShowLikesJSONTool {

	private int uid;// 点赞用户

	public int getUid() {
		return uid;
	}
}
