/*
 * Holds three strings, uurl, certifId_2 and realname_2, for Java serialization; each plain getter
 * returns null until its setter runs, as no constructor or initializer assigns them.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

public class UserJoinGameInfo implements Serializable{
	
	private String uurl;

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public String getCertifId_2() {
		return certifId_2;
	}

	public void setCertifId_2(String certifId_2) {
		this.certifId_2 = certifId_2;
	}

	public String getRealname_2() {
		return realname_2;
	}

	public void setRealname_2(String realname_2) {
		this.realname_2 = realname_2;
	}

	private String certifId_2;
	
	private String realname_2;
	

}
