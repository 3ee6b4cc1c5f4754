/*
 * Club detail bean that extends ClubJSONInfo with the captain and the member list, both built from
 * UserInfo and both replaceable through setters.
 */
package com.example.callteacherapp.javabean;

import com.example.callteacherapp.entity.UserInfo;

import java.util.List;

/**
 * 俱乐部详情：俱乐部信息（club）及队长（captain）、队员（users）
 */
public class ClubDetailInfo extends ClubJSONInfo {

	private UserInfo captain;
	/**
	 * May be null when never set; nothing here creates an empty list.
	 */
	private List<UserInfo> users;

	public UserInfo getCaptain() {
		return captain;
	}

	public void setCaptain(UserInfo captain) {
		this.captain = captain;
	}

	public List<UserInfo> getUsers() {
		return users;
	}

	public void setUsers(List<UserInfo> users) {
		this.users = users;
	}
}
