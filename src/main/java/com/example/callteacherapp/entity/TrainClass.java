/*
 * Holds one training-class listing as plain fields and implements Serializable, so an instance can
 * be written out whole by Java object serialization. Most getters return their field unchanged,
 * which means null for any String never set. A few use fallbacks instead: price gives "0.00" and
 * longitude and latitude give "0" for null or empty text, while sporttype gives "0" and title,
 * position and addtitional give "" for null only. No method depends on another, so fields can be
 * set in any order.
 */
package com.example.callteacherapp.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class TrainClass implements Serializable{
	
	/**
	 * Both ids share one declaration and read 0 until their setters run, since no constructor or
	 * initializer assigns them.
	 */
	private int scid,uid;
	
	private int school_type;
	
	private int overall;
	
	private int classnumber;
	
	private String sporttype;
	
	private String areaid;
	
	private String oprice;
	
	private String price;
	private String cover;
	
	private String spaceprice;
	
	/**
	 * 器材
	 */
	private String equipment;
	
	/**
	 * 训练班名称
	 */
	private String title;
	
	private String title_b;
	
	public String getPrice() {
		// TextUtils.isEmpty is true for null and for length 0, so null and "" both yield "0.00"; a
		// blank " " has length 1 and is returned as is.
		if(price == null || TextUtils.isEmpty(price)){
			return "0.00";
		}
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOprice() {
		return oprice;
	}

	public void setOprice(String oprice) {
		this.oprice = oprice;
	}

	public int getSchool_type() {
		return school_type;
	}

	public int getOverall() {
		return overall;
	}

	public void setOverall(int overall) {
		this.overall = overall;
	}

	public String getSpaceprice() {
		return spaceprice;
	}

	public void setSpaceprice(String spaceprice) {
		this.spaceprice = spaceprice;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddtitional() {
		// Null becomes "", so callers can concatenate or measure the result without a null check.
		return addtitional == null ? "" : addtitional;
	}

	public void setAddtitional(String addtitional) {
		this.addtitional = addtitional;
	}

	public int getClassnumber() {
		return classnumber;
	}

	public void setClassnumber(int classnumber) {
		this.classnumber = classnumber;
	}

	public void setSchool_type(int school_type) {
		this.school_type = school_type;
	}

	public String getDistinctive() {
		return distinctive;
	}

	public void setDistinctive(String distinctive) {
		this.distinctive = distinctive;
	}

	/**
	 * 训练班特点
	 */
	private String distinctive;
	
	
	/**
	 * 详细地址
	 */
	private String position;
	
	/**
	 * 经度
	 */
	private String longitude;
	
	/**
	 * 纬度
	 */
	private String latitude;
	
    /**
     * 已报名人数
     */
    private int existing;
	
	
	private String phone;
	
	private String group_bmrs;
	
	/**
	 * 赠言
	 */
	private String addtitional;
	
	/**
	 * 联系人
	 */
	private String unickname;
	
	private String uurl;
	
	private int bflag;
	
	private String Km;


	public String getGroup_bmrs() {
		return group_bmrs;
	}

	public void setGroup_bmrs(String group_bmrs) {
		this.group_bmrs = group_bmrs;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getSporttype() {
		
		// Only null maps to "0"; an empty sporttype is returned as "", unlike the coordinate
		// getters, which also replace empty text.
		return sporttype == null ? "0" : sporttype;
	}

	public void setSporttype(String sporttype) {
		this.sporttype = sporttype;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getTitle() {
		return title == null ? "" : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosition() {
		return position == null?  "" : position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getLongitude() {
		// Null or "" becomes "0", so a missing coordinate reads as zero; any other text, even one
		// that is not a number, passes through unchanged.
		if(longitude == null || TextUtils.isEmpty(longitude)){
			return "0";
		}
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		if(latitude == null || TextUtils.isEmpty(latitude)){
			return "0";
		}
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
	
	public int getExisting() {
		return existing;
	}

	public void setExisting(int existing) {
		this.existing = existing;
	}

	public String getTitle_b() {
		return title_b;
	}

	public void setTitle_b(String title_b) {
		this.title_b = title_b;
	}

	public String getUnickname() {
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public int getBflag() {
		return bflag;
	}

	public void setBflag(int bflag) {
		this.bflag = bflag;
	}

	/**
	 * Assigns nothing, so ints start at 0 and Strings at null; getters without a fallback, such as
	 * getCover or getPhone, return null until set.
	 */
	public TrainClass() {
		super();
	}

	public String getKm() {
		return Km;
	}

	public void setKm(String km) {
		// Km is the field and km the parameter; they differ only in case, so the bare assignment
		// writes the field.
		Km = km;
	}
	
	

}
