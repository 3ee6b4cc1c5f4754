/*
 * A serializable bundle of one club's info, its captain and its member list. The constructor sets
 * all three, and setters replace any of them. The member list reference is stored as given, so
 * later changes to that list by the caller are seen here.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * <MyClub组合类，包括ClubJSONInfo,ClubUserInfoJson,ClubCaptainInfoJson>
 */
public class MyClub implements Serializable {

	private ClubJSONInfo myClubInfoJson;
	private ClubCaptainInfoJson clubCaptainInfoJson;// 队长信息
	/**
	 * May be null; neither the constructor nor the setter checks it.
	 */
	private List<ClubUserInfoJson> clubUserInfoJson;// 队员

	public MyClub(ClubJSONInfo myClubInfoJson, ClubCaptainInfoJson clubCaptainInfoJson, List<ClubUserInfoJson> clubUserInfoJson) {
		this.myClubInfoJson = myClubInfoJson;
		this.clubCaptainInfoJson = clubCaptainInfoJson;
		this.clubUserInfoJson = clubUserInfoJson;
	}

	public void setClubUserInfoJson(List<ClubUserInfoJson> clubUserInfoJson) {
		this.clubUserInfoJson = clubUserInfoJson;
	}

	public ClubCaptainInfoJson getClubCaptainInfoJson() {
		return clubCaptainInfoJson;
	}

	public void setClubCaptainInfoJson(ClubCaptainInfoJson clubCaptainInfoJson) {
		this.clubCaptainInfoJson = clubCaptainInfoJson;
	}

	public List<ClubUserInfoJson> getClubUserInfoJson() {
		return clubUserInfoJson;
	}

	public ClubJSONInfo getMyClubInfoJson() {
		return myClubInfoJson;
	}

	public void setMyClubInfoJson(ClubJSONInfo myClubInfoJson) {
		this.myClubInfoJson = myClubInfoJson;
	}

}
