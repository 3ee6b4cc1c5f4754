/*
 * A serializable club record with a plain getter and setter for each field. It also has a toString
 * that prints every field and getCoverpictureGroup, which turns the cover string into a list of
 * picture URLs. btime is an int here, and longitude and latitude are ints as well.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;

/**
 * <俱乐部展示JSON信息>
 */
public class ClubJSONInfo implements Serializable {
	private int cbid;
	private int uid;
	private String cover;
	private String sporttype;
	private String title;
	private String context;
	private int overall;
	private int existing;
	private String position;
	private int areaid;
	private int btime;
	private int longitude;
	private int latitude;

	@Override
	public String toString() {
		// Lists all thirteen fields in declaration order, with null strings shown as "null".
		return "ClubJSONInfo [cbid=" + cbid + ", uid=" + uid + ", cover=" + cover + ", sporttype=" + sporttype + ", title=" + title + ", context=" + context + ", overall=" + overall + ", existing=" + existing + ", position=" + position + ", areaid=" + areaid + ", btime=" + btime + ", longitude=" + longitude +
				", latitude=" + latitude + "]";
	}

	// 分割图片
	public String[] getCoverpictureGroup() {
		// Splits cover on a literal '|' character, which must be escaped because '|' means
		// alternation in a regex. For example, "a.jpg|b.jpg" becomes ["a.jpg", "b.jpg"] and
		// "a.jpg|" becomes ["a.jpg"] because trailing empty parts are dropped. An empty cover
		// gives [""]. A null cover returns null, so callers must check for it.
		String[] picturesUrl = null;
		if (cover != null) {
			picturesUrl = cover.split("\\|");
		}
		return picturesUrl;
	}

	public int getCbid() {
		return cbid;
	}

	public void setCbid(int cbid) {
		this.cbid = cbid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getSporttype() {
		return sporttype;
	}

	public void setSporttype(String sporttype) {
		this.sporttype = sporttype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public int getOverall() {
		return overall;
	}

	public void setOverall(int overall) {
		this.overall = overall;
	}

	public int getExisting() {
		return existing;
	}

	public void setExisting(int existing) {
		this.existing = existing;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	public int getBtime() {
		return btime;
	}

	public void setBtime(int btime) {
		this.btime = btime;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

}
