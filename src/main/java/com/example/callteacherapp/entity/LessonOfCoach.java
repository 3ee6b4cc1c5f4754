/*
 * Serializable bean describing a coach's lesson listing: prices, venue, sport, media links, level
 * and coach identity. Getters mostly return stored values unchanged, including null, unlike the
 * null-to-default getters of InterestCoachInfo. Derived views parse the stored strings. The
 * '|'-separated image and video links are filtered to http ones, jobtitle is mapped to a level
 * label, and sporttype is resolved to a sport name through RetrieveUtil.
 */
package com.example.callteacherapp.entity;

import com.example.callteacherapp.tool.RetrieveUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程信息
 */
public class LessonOfCoach implements Serializable {

	private int uid;
	
	private int status;
	
	private String utitle;
	
	private String singleprice;
	
	private String doubleprice;
	
	private String sportspace;
	
	private String spaceprice;
	
	private String videourl;
	
	private String imageurls;
	
	private String sporttype;
	
	private int worktime;
	
	private int jobtitle;
	
	private String areaid;
	
	private long career;
	
	private String ulevel;
	
	private String detailinfo;
	
	private String uname;
	
	private String unickname;
	
	private String uurl;
	
	

	public int getUid() {
		return uid;
	}
	
	public String getImageurls() {
		return imageurls;
	}
	public List<String> getImageurlsData() {
		List<String> listUrl=new ArrayList<String>();
		if (imageurls!=null) {
			String[] imageurlsdata=imageurls.split("\\|");
			for(int i=0;i<imageurlsdata.length;i++){
				if (imageurlsdata[i].startsWith("http")) {
					listUrl.add(imageurlsdata[i]);
				}
			}
			return listUrl;
		}else {
			return listUrl;
		}
		
	}
	public void setImageurls(String imageurls) {
		this.imageurls = imageurls;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUtitle() {
		return utitle;
	}

	public void setUtitle(String utitle) {
		this.utitle = utitle;
	}

	public String getSingleprice() {
		return singleprice;
	}

	public void setSingleprice(String singleprice) {
		this.singleprice = singleprice;
	}

	public String getDoubleprice() {
		return doubleprice;
	}

	public void setDoubleprice(String doubleprice) {
		this.doubleprice = doubleprice;
	}

	public String getSportspace() {
		return sportspace;
	}

	public void setSportspace(String sportspace) {
		this.sportspace = sportspace;
	}

	public String getSpaceprice() {
		return spaceprice;
	}

	public void setSpaceprice(String spaceprice) {
		this.spaceprice = spaceprice;
	}

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	
	/**
	 * Same parsing as getImageurlsData, applied to videourl.
	 */
	public List<String> getGroupVideoUrl(){
		List<String>listUrl=new ArrayList<String>();
		if (videourl!=null) {
			String[] videosUrl=videourl.split("\\|");
			for (int i = 0; i < videosUrl.length; i++) {
				if (videosUrl[i].startsWith("http")) {
					listUrl.add(videosUrl[i]);
				}
			}
			return listUrl;
		}else {
			return listUrl;
		}
	}

	public String getSporttype() {
		return sporttype;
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

	public int getWorktime() {
		return worktime;
	}

	public void setWorktime(int worktime) {
		this.worktime = worktime;
	}
    
	public int getJobtitle() {
		return jobtitle;
	}
	
	/**
	 * 1, 2 and 3 map to junior, intermediate and senior (初级, 中级, 高级); every other value, including
	 * the default 0, gives "".
	 */
	public String getJobtitleType()
	{
		String type="";
		switch (jobtitle) {
		case 1:
			type="初级";
			break;
		case 2:
			type="中级";
			break;
		case 3:
			type="高级";
			break;	
		default:
			break;
		}
		return type;
	}

	public void setJobtitle(int jobtitle) {
		this.jobtitle = jobtitle;
	}

	public String getDetailinfo() {
		return detailinfo;
	}

	public void setDetailinfo(String detailinfo) {
		this.detailinfo = detailinfo;
	}

	public String getUlevel() {
		// Returns null when unset, whereas InterestCoachInfo.getUlevel returns "0".
		return ulevel;
	}

	public void setUlevel(String ulevel) {
		this.ulevel = ulevel;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUnickname() {
		// Returns null when unset; InterestCoachInfo.getUnickname gives "" instead.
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
	
	public String getSportName(){
		// A null or empty sporttype gives "" without any lookup. Otherwise the lookup result is
		// cast to SportType and its name is returned, so the cast requires the lookup to yield a
		// SportType.
		return null != sporttype && !sporttype.equals("")?((SportType) RetrieveUtil.retrieveSport(sporttype)).getName():"";
	}
	
	public Area getArea(){
		if (null != areaid && areaid.equals("")) {
			return null;
		}
		return null;
	}
	
	public long getCareer() {
		return career;
	}

	public void setCareer(long career) {
		this.career = career;
	}



	

}
