/*
 * Holds one user's profile, login and linked-account details as Serializable fields, with a
 * shallow clone. Most accessors read or write a field unchanged, while getUnickname,
 * getUinterests, getGps_address and getSignature return "" in place of null. getPictureGroupUrls
 * turns the pipe-separated pictures string into a new list on each call. clone copies every field
 * value into a new UserInfo, so the copy shares only String references with the original.
 */
package com.example.callteacherapp.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable, Cloneable {

	/**
	 * Starts at -1, not 0, so getUid reports -1 for an instance whose id was never set.
	 */
	private int uid = -1;
	private String uname;
	private String unickname;
	private long uage;
	private int hight;
	private int wight;
	private int usex;
	private String upwd;
	private String uurl;
	private String uemail;
	private String uphone;
	private int uscore;
	private int utype;
	/**
	 * 0代表不记住密码，1代表记住密码
	 */
	private int uisremberpwd;
	private String uotherid;
	private String uotherimg;
	private int uvip;
	private int ulove;
	private String ulevel;
	private String udetailinfo;
	private String uposition;
	private int isphonechecked;
	private int isemailchecked;
	private int isidcardchecked;
	private String uinvitecode;
	private String uincome;
	private String ujoblevel;
    private String uvideosurl;
	
	//兴趣爱好
	public String uinterests;
	
	//经纬度
	private String longitude;
	private String latitude;
	
	//微信
	private String wxopenid;
	private String wxnickname;
	private String wxheadimgurl;

	//QQ
	private String qqopenid;
	private String qqnickname;
	private String qqfigureurl;
	//俱乐部
	private String clubs;
	//身份证和图片id
	private String idcard;
	private String idcardimages;
	private String pictures;
	
	public String getPictures() {
		return pictures;
	}
	
	
	/**
	 * Never returns null and builds a new list per call, so changing the list leaves pictures
	 * untouched. Example: "a.jpg|b.jpg" gives ["a.jpg", "b.jpg"].
	 */
	public List<String> getPictureGroupUrls() {
		List<String> list = null;
		// Null or whitespace-only text yields an empty list. The trim is used only for this test;
		// the split runs on the untrimmed string, so " a|b " gives [" a", "b "].
		if(pictures != null && !TextUtils.isEmpty(pictures.trim())){
            list = new ArrayList<String>();
		    // split takes a regular expression, in which a bare | would match the empty string
		    // between characters, so the pipe is escaped. Leading and interior empty pieces are
		    // kept and trailing ones dropped: "|a||b|" gives ["", "a", "", "b"].
		    String[] arys = pictures.split("\\|");
		    for(int i =0,len = arys.length;i<len;i++){
		    	list.add(arys[i]);
		    }
		}else{
			// An empty list rather than null, so callers can iterate the result without checking
			// it first.
			list = new ArrayList<String>();
		}
		
		return list;
	}

	public void setPictures(String pictures) {
		this.pictures = pictures;
	}

	private int blikes;
	
	public int getBlikes() {
		return blikes;
	}

	public void setBlikes(int blikes) {
		this.blikes = blikes;
	}

	public String getGps_address() {
		if(gps_address == null){
			return "";
		}
		return gps_address;
	}

	public void setGps_address(String gps_address) {
		this.gps_address = gps_address;
	}

	private String gps_address;
    
	
	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}



	private String cover;
	
	public String getSignature() {
		// Only null is replaced; an empty or blank Signature is returned unchanged.
		if(Signature == null){
			return "";
		}
		return Signature;
	}

	public void setSignature(String signature) {
		// Signature is the field and signature the parameter; they differ only in case, so the
		// bare assignment writes the field without this.
		Signature = signature;
	}

	private String Signature;

	public String getWxopenid() {
		return wxopenid;
	}

	public void setWxopenid(String wxopenid) {
		this.wxopenid = wxopenid;
	}

	public String getWxnickname() {
		return wxnickname;
	}

	public void setWxnickname(String wxnickname) {
		this.wxnickname = wxnickname;
	}

	public String getWxheadimgurl() {
		return wxheadimgurl;
	}

	public void setWxheadimgurl(String wxheadimgurl) {
		this.wxheadimgurl = wxheadimgurl;
	}

	public String getQqopenid() {
		return qqopenid;
	}

	public void setQqopenid(String qqopenid) {
		this.qqopenid = qqopenid;
	}

	public String getQqnickname() {
		return qqnickname;
	}

	public void setQqnickname(String qqnickname) {
		this.qqnickname = qqnickname;
	}

	public String getQqfigureurl() {
		return qqfigureurl;
	}

	public void setQqfigureurl(String qqfigureurl) {
		this.qqfigureurl = qqfigureurl;
	}

	public String getClubs() {
		return clubs;
	}

	public void setClubs(String clubs) {
		this.clubs = clubs;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getIdcardimages() {
		return idcardimages;
	}

	public void setIdcardimages(String idcardimages) {
		this.idcardimages = idcardimages;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUnickname() {
		// Null becomes "", so the nickname can be shown or compared without a null check.
		if(unickname == null){
			return "";
		}
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}

	public long getUage() {
		return uage;
	}

	public void setUage(long uage) {
		this.uage = uage;
	}

	public int getHight() {
		return hight;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	public int getWight() {
		return wight;
	}

	public void setWight(int wight) {
		this.wight = wight;
	}

	public int getUsex() {
		return usex;
	}

	public void setUsex(int usex) {
		this.usex = usex;
	}

	public String getUpwd() {
		return upwd;
	}

	public void setUpwd(String upwd) {
		this.upwd = upwd;
	}

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public String getUemail() {
		return uemail;
	}

	public void setUemail(String uemail) {
		this.uemail = uemail;
	}

	public String getUphone() {
		return uphone;
	}

	public void setUphone(String uphone) {
		this.uphone = uphone;
	}

	public int getUscore() {
		return uscore;
	}

	public void setUscore(int uscore) {
		this.uscore = uscore;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getUisremberpwd() {
		return uisremberpwd;
	}

	public void setUisremberpwd(int uisremberpwd) {
		this.uisremberpwd = uisremberpwd;
	}

	public String getUotherid() {
		return uotherid;
	}

	public void setUotherid(String uotherid) {
		this.uotherid = uotherid;
	}

	public String getUotherimg() {
		return uotherimg;
	}

	public void setUotherimg(String uotherimg) {
		this.uotherimg = uotherimg;
	}

	public int getUvip() {
		return uvip;
	}

	public void setUvip(int uvip) {
		this.uvip = uvip;
	}

	public int getUlove() {
		return ulove;
	}

	public void setUlove(int ulove) {
		this.ulove = ulove;
	}

	public String getUlevel() {
		return ulevel;
	}

	public void setUlevel(String ulevel) {
		this.ulevel = ulevel;
	}

	public String getUdetailinfo() {
		return udetailinfo;
	}

	public void setUdetailinfo(String udetailinfo) {
		this.udetailinfo = udetailinfo;
	}

	public String getUposition() {
		return uposition;
	}

	public void setUposition(String uposition) {
		this.uposition = uposition;
	}
	
	public int getIsphonechecked() {
		return isphonechecked;
	}

	public void setIsphonechecked(int isphonechecked) {
		this.isphonechecked = isphonechecked;
	}

	public int getIsemailchecked() {
		return isemailchecked;
	}

	public void setIsemailchecked(int isemailchecked) {
		this.isemailchecked = isemailchecked;
	}

	public int getIsidcardchecked() {
		return isidcardchecked;
	}

	public void setIsidcardchecked(int isidcardchecked) {
		this.isidcardchecked = isidcardchecked;
	}

	public String getUinvitecode() {
		return uinvitecode;
	}

	public void setUinvitecode(String uinvitecode) {
		this.uinvitecode = uinvitecode;
	}

	

	public String getUincome() {
		return uincome;
	}

	public void setUincome(String uincome) {
		this.uincome = uincome;
	}

	
	public String getUjoblevel() {
		return ujoblevel;
	}

	public void setUjoblevel(String ujoblevel) {
		this.ujoblevel = ujoblevel;
	}

	public String getUvideosurl() {
		return uvideosurl;
	}

	public void setUvideosurl(String uvideosurl) {
		this.uvideosurl = uvideosurl;
	}

	
	public String getUinterests() {
		if(uinterests == null){
			return "";
		}
		return uinterests;
	}

	public void setUinterests(String uinterests) {
		this.uinterests = uinterests;
	}

	

	/**
	 * Unlike TrainClass.getLongitude, this has no fallback and returns null until a value is set.
	 */
	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * Overrides Object.clone with a UserInfo return type, so callers need no cast. super.clone
	 * succeeds because the class implements Cloneable, and it copies each field value. Every field
	 * is a primitive or a String, so the copy and the original share only immutable Strings. The
	 * throws clause still makes callers handle CloneNotSupportedException.
	 */
	@Override
	public UserInfo clone() throws CloneNotSupportedException {
		return (UserInfo)super.clone();
	}

	
}
