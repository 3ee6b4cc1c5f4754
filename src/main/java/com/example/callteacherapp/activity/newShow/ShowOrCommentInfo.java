/*
 * Holds one show post or one comment on it, with user, content, image, like and reply fields. The
 * constructor builds a display prefix (the commenter's name, or commenter 回复 replied name) along
 * with the offsets of those names inside it. The date parts, image list and image count are
 * computed lazily from show_time and show_img. Several getters return "" in place of null.
 */
package com.example.callteacherapp.activity.newShow;

import android.text.TextUtils;

import com.example.callteacherapp.tool.ChangeDateTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShowOrCommentInfo implements ShowObjectInterface,Serializable {
	/**
	 * appendCommentStr builds a prefix only for values 1 and 2; any other value leaves it empty.
	 */
	private int objectType;// type数据哪种0:Show_id,1：Comment_id
	private int show_master_id;// 动态主id

	// 用户属性
	private String uname;// 用户名
	private String unickname;// 用户昵称
	private int utype;// 0不是达人，1是达人
	private String uurl;// 用户头像

	// show数据
	private int show_id;// 动态id
	private String show_content;// 动态内容
	private String show_img;// 动态图片，以|分割
	private int show_views;// 动态浏览数
	private int show_like;// 动态点赞
	private String show_path;// 动态地址
	private long show_time;// 动态时间，单位秒，需转换日期
	private int total_comment_num;// 动态评论数
	private String final_reply;// 最新评论
	private String already_like;// 点赞用户id

	private String replied_uid;// 被评论用户id
	private String replied_utype;// 被评论用户达人标示
	private String replied_unickname;// 被评论用户昵称

	private int position;// 在list的位置
	/**
	 * month and day are filled together on first use of either getter; mshowtime is rebuilt on
	 * each getMshowtime call.
	 */
	private String month, day,mshowtime;// 日期,已二次处理
	/**
	 * showImageGroup and imagecount cache the result of splitting show_img.
	 */
	private List<String> showImageGroup;
	private int imagecount;
	private String mCommentStr;
	private String editLastStr;
	/**
	 * Character offsets of the names in mCommentStr: start0..end0 covers the first name and
	 * start1..end1 the replied name; start0 stays 0.
	 */
	private int start0 = 0, end0, start1, end1;

	public String getAlready_like() {
		return already_like == null ? "" : already_like;
	}

	public void setAlready_like(String already_like) {
		this.already_like = already_like;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public int getShow_master_id() {
		return show_master_id;
	}

	public void setShow_master_id(int show_master_id) {
		this.show_master_id = show_master_id;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUnickname() {
		return unickname;
	}

	public void setUnickname(String unickname) {
		this.unickname = unickname;
	}

	public int getUtype() {
		return utype;
	}

	public void setUtype(int utype) {
		this.utype = utype;
	}

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public int getShow_id() {
		return show_id;
	}

	public void setShow_id(int show_id) {
		this.show_id = show_id;
	}

	public String getShow_content() {
		return show_content == null ? "" : show_content;
	}

	public void setShow_content(String show_content) {
		this.show_content = show_content;
	}

	public String getShow_img() {
		return show_img;
	}

	public void setShow_img(String show_img) {
		this.show_img = show_img;
	}

	public int getShow_views() {
		return show_views;
	}

	public void setShow_views(int show_views) {
		this.show_views = show_views;
	}

	public int getShow_like() {
		return show_like;
	}

	public void setShow_like(int show_like) {
		this.show_like = show_like;
	}

	public String getShow_path() {
		return show_path == null ? "" : show_path;
	}

	public void setShow_path(String show_path) {
		this.show_path = show_path;
	}

	public long getShow_time() {
		return show_time;
	}

	public void setShow_time(long show_time) {
		this.show_time = show_time;
	}

	public int getTotal_comment_num() {
		return total_comment_num;
	}

	public void setTotal_comment_num(int total_comment_num) {
		this.total_comment_num = total_comment_num;
	}

	public String getFinal_reply() {
		return final_reply == null ? "" : final_reply;
	}

	public void setFinal_reply(String final_reply) {
		this.final_reply = final_reply;
	}

	public String getReplied_uid() {
		return replied_uid;
	}

	public void setReplied_uid(String replied_uid) {
		this.replied_uid = replied_uid;
	}

	public String getReplied_utype() {
		return replied_utype;
	}

	public void setReplied_utype(String replied_utype) {
		this.replied_utype = replied_utype;
	}

	public String getReplied_unickname() {
		return replied_unickname;
	}

	public void setReplied_unickname(String replied_unickname) {
		this.replied_unickname = replied_unickname;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * defaultstr takes the place of a missing nickname in the prefix, and its length then sets the
	 * offsets; HUIFU goes between the two names.
	 */
	private static final String defaultstr = "***";
	private static final String HUIFU = "回复";

	public ShowOrCommentInfo(int objectType, int show_master_id, String uname,
			String unickname, int utype, String uurl, int show_id,
			String show_content, String show_img, int show_views,
			int show_like, String show_path, long show_time,
			int total_comment_num, String final_reply, String already_like,
			String replied_uid, String replied_utype, String replied_unickname) {
		super();
		this.objectType = objectType;
		this.show_master_id = show_master_id;
		this.uname = uname;
		this.unickname = unickname;
		this.utype = utype;
		this.uurl = uurl;
		this.show_id = show_id;
		this.show_content = show_content;
		this.show_img = show_img;
		this.show_views = show_views;
		this.show_like = show_like;
		this.show_path = show_path;
		this.show_time = show_time;
		this.total_comment_num = total_comment_num;
		this.final_reply = final_reply;
		this.already_like = already_like;
		this.replied_uid = replied_uid;
		this.replied_utype = replied_utype;
		this.replied_unickname = replied_unickname;
		// Runs only here, so later setUnickname or setReplied_unickname calls do not rebuild
		// mCommentStr or the offsets.
		appendCommentStr();
	}

	/**
	 * show_time is in seconds, so it is multiplied by 1000 to get milliseconds; Calendar.MONTH is
	 * zero-based, hence the +1 (index 0 gives "1"). The date uses the default time zone, and
	 * whichever getter runs first fills both month and day.
	 */
	public String getMonth() {
		if (day == null || month == null) {
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(show_time * 1000);
			month = (mCalendar.get(Calendar.MONTH) + 1) + "";
			day = mCalendar.get(Calendar.DATE) + "";
		}
		return month;
	}

	public String getDay() {
		if (day == null || month == null) {
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(show_time * 1000);
			month = (mCalendar.get(Calendar.MONTH) + 1) + "";
			day = mCalendar.get(Calendar.DATE) + "";
		}
		return day;
	}

	public String getMshowtime() {
		// Recomputed on every call; the field only keeps the latest result.
		mshowtime =  ChangeDateTool.changeTime2Str(show_time);
		return mshowtime;
	}
	/**
	 * Splits show_img on '|', escaped because split takes a regex, so "a.jpg|b.jpg" gives 2.
	 * String.split drops trailing empty parts, so "a.jpg|" gives 1. A null or empty string returns
	 * 0 and caches nothing.
	 */
	public int getImagecount(){
		if(show_img ==null || TextUtils.isEmpty(show_img))
			return 0;
		if(imagecount==0){
			String[] split = show_img.split("\\|");
			showImageGroup = new ArrayList<String>();
			for (int i = 0; i < split.length; i++) {
				showImageGroup.add(split[i]);
			}
			imagecount = split.length;
		}
		return imagecount;
	}

	/**
	 * Shares the split and caches with getImagecount. A null or empty show_img gives a new empty
	 * list on each call; otherwise the cached list itself is returned, so changes made to it
	 * persist.
	 */
	public List<String> getShowImageGroup() {
		if (show_img == null || TextUtils.isEmpty(show_img))
			return new ArrayList<String>();
			if (showImageGroup== null) {
				String[] split = show_img.split("\\|");
				showImageGroup = new ArrayList<String>();
				for (int i = 0; i < split.length; i++) {
					showImageGroup.add(split[i]);
				}
				imagecount = split.length;
			}
		return showImageGroup;
	}
	public String getEditLastStr() {
		return editLastStr == null ? "" : editLastStr;
	}

	public void setEditLastStr(String editLastStr) {
		this.editLastStr = editLastStr;
	}
	/**
	 * Type 1 gives "name：" with end0 set to the name's length. Type 2 gives "name回复replied：" with
	 * start1 = end0 + 2 and end1 = start1 + the replied name's length. Example: Amy replying to
	 * Bob gives "Amy回复Bob：" with offsets 0..3 and 5..8.
	 */
	private void appendCommentStr(){
		StringBuffer bufferstr = new StringBuffer();
			if(objectType==1){
				if (unickname != null && !TextUtils.isEmpty(unickname)) {
					end0 = unickname.length();
					bufferstr.append(unickname).append("：");
				}else{
					end0 = defaultstr.length();
					bufferstr.append(defaultstr).append("：");
				}
			}else if (objectType==2) {
                if(unickname != null && !TextUtils.isEmpty(unickname)){
                    end0 = unickname.length();
                    bufferstr.append(unickname).append(HUIFU);
                }else{
                    end0 = defaultstr.length();
                    bufferstr.append(defaultstr).append(HUIFU);
                }
                start1 = end0+HUIFU.length();
                if(replied_unickname != null && !TextUtils.isEmpty(replied_unickname)){
                    end1 = start1+replied_unickname.length();
                    bufferstr.append(replied_unickname).append("：");
                }else{
                    end1 = start1+defaultstr.length();
                    bufferstr.append(defaultstr).append("：");
                }
            }
		mCommentStr = bufferstr.toString();
	}
	public int getStart0() {
		return start0;
	}

	public int getEnd0() {
		return end0;
	}

	public int getStart1() {
		return start1;
	}

	public int getEnd1() {
		return end1;
	}

	public String getmCommentStr() {
		return mCommentStr;
	}
}
