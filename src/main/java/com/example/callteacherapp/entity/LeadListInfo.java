/*
 * Serializable bean of ids, a name, a signup photo, a time string and a user string, filled
 * through setters and read back through getters.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

public class LeadListInfo implements Serializable {

	private int sys_id;

	private int uid;

	private int competition_id;

	private String oname;

	private String signup_photo;

	private String otime;
	
	private String user;

	public int getSys_id() {
		return sys_id;
	}

	public void setSys_id(int sys_id) {
		this.sys_id = sys_id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getCompetition_id() {
		return competition_id;
	}

	public void setCompetition_id(int competition_id) {
		this.competition_id = competition_id;
	}

	public String getOname() {
		return oname;
	}

	public void setOname(String oname) {
		this.oname = oname;
	}

	public String getSignup_photo() {
		// Null photo and user values read as "", while oname and otime can still return null.
		return signup_photo==null?"":signup_photo;
	}

	public void setSignup_photo(String signup_photo) {
		this.signup_photo = signup_photo;
	}

	public String getOtime() {
		return otime;
	}

	public void setOtime(String otime) {
		this.otime = otime;
	}

	public String getUser() {
		return user==null?"":user;
	}

	public void setUser(String user) {
		this.user = user;
	}
	

}
