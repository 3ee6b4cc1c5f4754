/*
 * Holds one user's profile as plain fields with matching accessors. Two getters do more than
 * return a field. getSplitUinterests turns the '|'-joined codes in uinterests into display names,
 * using the sport types held by BaseApplication's instance. getPictureslist splits the '|'-joined
 * pictures string into a fresh list on each call. Both return null, not an empty list, when their
 * source string is null.
 */
package com.example.callteacherapp.entity;

import com.example.callteacherapp.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class NomalUserInfo {
	private int uid;
	private String unickname;
	private long uage;
	private int hight;
	private int wight;
	private int usex;
	private String upwd;
	private String uurl;
	private String idcard;
	private int utype;
	private String uotherid;
	private String uotherimg;
	public String uinterests;
	private String uposition;
	private String longitude;
	private String latitude;
	private String idcardimages;
	private String clubs;
	private String wxopenid;
	private String wxnickname;
	private String wxheadimgurl;
	private String qqopenid;
	private String qqnickname;
	private String qqfigureurl;
	
	private int blikes;
	
	private String pictures;

	/**
	 * Assigned only inside getPictureslist and has no setter, so it stays null until that getter
	 * runs with non-null pictures.
	 */
	private List<String>pictureslist;
	
	
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUnickname() {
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
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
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
	public String getUinterests() {
		return uinterests;
	}
	public void setUinterests(String uinterests) {
		this.uinterests = uinterests;
	}
	public String getUposition() {
		return uposition;
	}
	public void setUposition(String uposition) {
		this.uposition = uposition;
	}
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
	public String getIdcardimages() {
		return idcardimages;
	}
	public void setIdcardimages(String idcardimages) {
		this.idcardimages = idcardimages;
	}
	public String getClubs() {
		return clubs;
	}
	public void setClubs(String clubs) {
		this.clubs = clubs;
	}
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
	public int getBlikes() {
		return blikes;
	}
	public void setBlikes(int blikes) {
		this.blikes = blikes;
	}
	public String getPictures() {
		return pictures;
	}
	public void setPictures(String pictures) {
		this.pictures = pictures;
	}
	/**
	 * Maps each '|'-separated code to the name of the first SportType whose getType equals it,
	 * keeping the codes' order, and drops codes with no match. For example, uinterests "2|9" with
	 * a type "2" loaded but no "9" gives a list with one name. The result depends on the sport
	 * type list at call time.
	 */
	public List<String> getSplitUinterests() {
		if(uinterests!=null){
			// The pipe is escaped because split takes a regular expression, and split drops
			// trailing empty pieces, so "2|" yields the single code "2".
			String []split=uinterests.split("\\|");
			List<String>list=new ArrayList<String>();
			List<SportType>sportTypes=BaseApplication.getInstance().getSportTypes();
			for(int i=0;i<split.length;i++){
				for(SportType s:sportTypes){
					if(split[i].equals(s.getType())){
						list.add(s.getName());
						// Stops at the first match, so a duplicated type in the sport list adds
						// one name per code; a code repeated in uinterests is still added once per
						// occurrence.
						break;
					}
				}
			}
			return list;
		}else{
			return null;
		}
	}

	public List<String> getPictureslist() {
		if(pictures!=null){
			// Same '|' split as getSplitUinterests but with no lookup, so every piece is kept as
			// is, including empty ones between adjacent separators.
			String [] ps=pictures.split("\\|");
			// A new list replaces the field on every call, so changes a caller makes to a returned
			// list are lost at the next call.
			pictureslist=new ArrayList<String>();
			for(int i=0;i<ps.length;i++){
				pictureslist.add(ps[i]);
			}
			return pictureslist;
		}else{
			return null;
		}
		
	}
	
	
}
