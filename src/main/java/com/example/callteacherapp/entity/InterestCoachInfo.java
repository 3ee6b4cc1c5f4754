/*
 * Holds one coach's profile as a Serializable bean: pricing, sport, media links, level, personal
 * details and two lists of TrainClass entries. Most getters return stored values as they are, but
 * a few turn null into "0", "" or a fresh empty list, so callers get a usable value without a null
 * check. Derived views come from parsing stored strings. The image and video fields are split on
 * '|' into http links, distinctive is split on commas, jobtitle is mapped to a label, and
 * sporttype is looked up through RetrieveUtil to give a sport name.
 */
package com.example.callteacherapp.entity;

import android.text.TextUtils;

import com.example.callteacherapp.tool.RetrieveUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterestCoachInfo implements Serializable {
	private String Evaluation_number;
	private String Km;
	public String getEvaluation_number() {
		// A missing count reads as "0", so callers never receive null here.
		return Evaluation_number==null?"0":Evaluation_number;
	}

	public void setEvaluation_number(String evaluation_number) {
		Evaluation_number = evaluation_number;
	}
	public String getKm() {
		return Km;
	}

	public void setKm(String km) {
		Km = km;
	}
	/**
	 * Coordinates are plain doubles that default to 0.0, so an unset position cannot be told apart
	 * from 0,0.
	 */
	private double latitude;
	private double longitude;
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	private int uid;
	
	private int utype;
	
	private String utitle;
	
	private String singleprice;
	
	private String doubleprice;
	
	private String sportspace;
	
	private String spaceprice;
	
	private String videourl;
	
	private String imageurls;
	
	private String sporttype;
	
	private int jobtitle;
	
	private String areaid;
	
	private int worktime;
	
	private long career;
	
	private String ulevel;
	
	private String detailinfo;
	
	private String uname;
	
	private String unickname;
	
	private String uurl;
	
	private int banner;
	
	
	/**
	 * Takes twenty values in a fixed positional order. The location, Evaluation_number and the
	 * fields declared after this constructor are not set here; they keep their defaults (null, 0
	 * or 0.0) until their setters run.
	 */
	public InterestCoachInfo(int uid, int utype, String utitle, String singleprice, String doubleprice,
			String sportspace, String spaceprice, String videourl, String imageurls, String sporttype, int jobtitle,
			String areaid, int worktime, long career, String ulevel, String detailinfo, String uname,
			String unickname,String uurl,int banner) {
		super();
		this.uid = uid;
		this.utype = utype;
		this.utitle = utitle;
		this.singleprice = singleprice;
		this.doubleprice = doubleprice;
		this.sportspace = sportspace;
		this.spaceprice = spaceprice;
		this.videourl = videourl;
		this.imageurls = imageurls;
		this.sporttype = sporttype;
		this.jobtitle = jobtitle;
		this.areaid = areaid;
		this.worktime = worktime;
		this.career = career;
		this.ulevel = ulevel;
		this.detailinfo = detailinfo;
		this.uname = uname;
		this.unickname = unickname;
		this.uurl=uurl;
		this.banner=banner;
	}
	public InterestCoachInfo() {
		super();
	}

	private String username;		// 用户名
	
	private long uage;				// 用户年龄
	
	private int usex;				// 用户性别
	
	private String uinterests;		// 兴趣爱好
	
	private String uinvitecode;		// 邀请码
	
	private String Signature;		// 签名
	
	private String distinctive;		// 特色分类
	
	private String dtd_service;
	
	/**
	 * Both lists are written out with the object, so TrainClass elements must be Serializable as
	 * well, or serializing a non-empty list throws NotSerializableException.
	 */
	private List<TrainClass> sjkc;
	private List<TrainClass> PeiXunBan;
	

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getUage() {
		return uage;
	}

	public void setUage(long uage) {
		this.uage = uage;
	}

	public int getUsex() {
		return usex;
	}

	public void setUsex(int usex) {
		this.usex = usex;
	}

	public String getUinterests() {
		return uinterests;
	}

	public void setUinterests(String uinterests) {
		this.uinterests = uinterests;
	}

	public String getUinvitecode() {
		return uinvitecode;
	}

	public void setUinvitecode(String uinvitecode) {
		this.uinvitecode = uinvitecode;
	}

	public String getSignature() {
		// Null becomes "" here and in getUnickname.
		return Signature==null?"":Signature;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public String getDistinctive() {
		return distinctive;
	}

	public void setDistinctive(String distinctive) {
		this.distinctive = distinctive;
	}

	public String getDtd_service() {
		return dtd_service;
	}

	public void setDtd_service(String dtd_service) {
		this.dtd_service = dtd_service;
	}
	
	public List<TrainClass> getSjkc() {
		// A null list yields a new empty ArrayList that is not stored, so items added to that
		// returned list are lost; attach a list with setSjkc instead.
		return sjkc==null?new ArrayList<TrainClass>():sjkc;
	}

	public void setSjkc(List<TrainClass> sjkc) {
		this.sjkc = sjkc;
	}

	public List<TrainClass> getPeiXunBan() {
		// Same null handling as getSjkc: the empty list returned for null is not kept.
		return PeiXunBan==null?new ArrayList<TrainClass>():PeiXunBan;
	}

	public void setPeiXunBan(List<TrainClass> peiXunBan) {
		PeiXunBan = peiXunBan;
	}

	public int getUid() {
		return uid;
	}
	
	public int getBanner() {
		return banner;
	}

	public void setBanner(int banner) {
		this.banner = banner;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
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
	public String getUtitle() {
		return utitle;
	}
	
	public int getJobtitle() {
		return jobtitle;
	}
	public void setJobtitle(int jobtitle) {
		this.jobtitle = jobtitle;
	}
	
	/**
	 * Maps jobtitle 1, 2 and 3 to the labels junior, intermediate and senior (初级, 中级, 高级); 0 or
	 * any other value gives an empty string.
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
	 * Parses videourl the same way getImageurlsData parses imageurls: pieces are '|'-separated,
	 * only http-prefixed ones are kept, and null gives an empty list.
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
	public long getCareer() {
		return career;
	}
	public void setCareer(long career) {
		this.career = career;
	}
	public String getUlevel() {
		// A null level reads as "0", matching getEvaluation_number.
		return ulevel==null?"0":ulevel;
	}
	public void setUlevel(String ulevel) {
		this.ulevel = ulevel;
	}
	public String getDetailinfo() {
		return detailinfo;
	}
	public void setDetailinfo(String detailinfo) {
		this.detailinfo = detailinfo;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUnickname() {
		return unickname==null?"":unickname;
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
	/**
	 * The sport id (e.g. "Ox1101") is the lookup key. Returns "" when the lookup finds nothing.
	 */
	public String getSportName(){
		final String sport = sporttype+"";
		SportType  sportType=null;
		if (null != sport && !sport.equals("")) {
			sportType = (SportType) RetrieveUtil.retrieveSport(sport);
			if (sportType != null) {
				return sportType.getName();
			}
		}
		return "";
	}
	
	/**
	 * Splits distinctive on commas without trimming. "a,b" gives [a, b], "a,,b" keeps an empty
	 * middle entry, and String.split drops trailing empties, so "a,b," gives [a, b]. Null or empty
	 * gives an empty list, and every call returns a new list.
	 */
	public List<String> getDistinctiveSplit(){
		List<String> arrayList=new ArrayList<String>();
		if (null!=distinctive&&!TextUtils.isEmpty(distinctive)) {
			String[] split = distinctive.split(",");
			for (int i = 0; i < split.length; i++) {
				arrayList.add(split[i]);
			}
			return arrayList;
		}
		return arrayList;
	}
}
