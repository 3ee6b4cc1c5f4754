/*
 * Holds one show's fields as plain getters and setters with no validation. Its one derived value
 * is getShowpictureGroup, which splits the showpicture string on '|' into a new list.
 */
package com.example.callteacherapp.activity.showManager;

import java.util.ArrayList;
import java.util.List;

public class ShowsInfoJSONTool {
	private String showpicture;
	private String showtitle;
	private long ptime;
	private String unickname;
	private int postion;
	private String uurl;
	private int showid;
	private int utype;
	private int hadsee;
	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public int getHadsee() {
		return hadsee;
	}

	public void setHadsee(int hadsee) {
		this.hadsee = hadsee;
	}

	public int getShowid() {
		return showid;
	}

	public void setShowid(int showid) {
		this.showid = showid;
	}

	private int status;
	private int uid;
	/**
	 * pathlist is kept separately from showpicture; getShowpictureGroup does not read it.
	 */
	private List<String> pathlist;
	private int hadlike;
	private int hadcomments;
	/**
	 * Starts at 0 unless a setter changes it.
	 */
	private int publishState = 0;
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getShowtitle() {
		return showtitle;
	}

	public void setShowtitle(String showtitle) {
		this.showtitle = showtitle;
	}

	public String getShowpicture() {
		return showpicture;
	}
	/**
	 * Returns a new list on every call. A null showpicture gives an empty list. Otherwise the
	 * string is split on a literal '|', escaped because split takes a regex: "a.jpg|b.jpg" gives
	 * [a.jpg, b.jpg]. Trailing empty pieces are dropped, so "a|" gives [a], while an empty string
	 * gives one empty entry.
	 */
	public List<String> getShowpictureGroup(){
		List<String> listUrl=new ArrayList<String>();
		if(showpicture!=null){
			String[] picturesUrl=showpicture.split("\\|");
			for(int i=0;i<picturesUrl.length;++i){
				listUrl.add(picturesUrl[i]);
			}
			return listUrl;
		}
		else{
			return listUrl;
		}
	}
	public void setShowpicture(String showpicture) {
		this.showpicture = showpicture;
	}

	public long getPtime() {
		return ptime;
	}

	public void setPtime(long ptime) {
		this.ptime = ptime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public List<String> getPathlist() {
		return pathlist;
	}

	public void setPathlist(List<String> pathlist) {
		this.pathlist = pathlist;
	}

	public int getHadlike() {
		return hadlike;
	}

	public void setHadlike(int hadlike) {
		this.hadlike = hadlike;
	}

	public int getHadcomments() {
		return hadcomments;
	}

	public void setHadcomments(int hadcomments) {
		this.hadcomments = hadcomments;
	}

	public int getPublishState() {
		return publishState;
	}

	public void setPublishState(int publishState) {
		this.publishState = publishState;
	}

	

}
