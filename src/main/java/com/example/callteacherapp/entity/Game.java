/*
 * Serializable holder for one game item shown on the home page. Its fields are public, so callers
 * may read and write them directly as well as through the getters and setters. The int counters
 * default to 0 when never set.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 主页竞标赛item类
 */
public class Game implements Serializable {

	public String id;
	public String gName;
	public String gImg;
	public String gType;
	public String gPlcae;
	public String gDate;
	public String gPrize;
	public String gRegular;
	/**
	 * Join password kept as plain text in the object, and so also in its serialized form.
	 */
	public String gJoinedPwd;
	/**
	 * Maximum number of participants, read alongside gJoinedNum for the current count.
	 */
	public int gMaxJoinedNum;
	/**
	 * Because the class is Serializable, renaming or retyping these fields changes the serial form
	 * and breaks reading objects written earlier.
	 */
	public int gJoinedNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String getgImg() {
		return gImg;
	}

	public void setgImg(String gImg) {
		this.gImg = gImg;
	}

	public String getgType() {
		return gType;
	}

	public void setgType(String gType) {
		this.gType = gType;
	}

	public String getgPlcae() {
		return gPlcae;
	}

	public void setgPlcae(String gPlcae) {
		this.gPlcae = gPlcae;
	}

	public String getgDate() {
		return gDate;
	}

	public void setgDate(String gDate) {
		this.gDate = gDate;
	}

	public String getgPrize() {
		return gPrize;
	}

	public void setgPrize(String gPrize) {
		this.gPrize = gPrize;
	}

	public String getgRegular() {
		return gRegular;
	}

	public void setgRegular(String gRegular) {
		this.gRegular = gRegular;
	}

	public String getgJoinedPwd() {
		return gJoinedPwd;
	}

	public void setgJoinedPwd(String gJoinedPwd) {
		this.gJoinedPwd = gJoinedPwd;
	}

	public int getgMaxJoinedNum() {
		return gMaxJoinedNum;
	}

	public void setgMaxJoinedNum(int gMaxJoinedNum) {
		this.gMaxJoinedNum = gMaxJoinedNum;
	}

	public int getgJoinedNum() {
		return gJoinedNum;
	}

	public void setgJoinedNum(int gJoinedNum) {
		this.gJoinedNum = gJoinedNum;
	}

}
