/*
 * Holds one game result entry: a time stamp kept as text, a name, a type, team names and, for
 * final results, URLs. The time getters parse the stamp only when it is all digits. getYearMonth
 * and getDay split a formatted date into its year-month part and its day part for display.
 */
package com.example.callteacherapp.entity;

import android.text.TextUtils;

import com.example.callteacherapp.util.TimeTools;

import java.io.Serializable;

/**
 * 竞赛结果
 */
public class GameResult implements Serializable {
     private String r_time;
     private String r_name;
     private String r_type;
     private String[] r_team;
     private String[] r_url;

public GameResult(String r_time, String r_name, String r_type, String[] r_team, String[] r_url) {
	super();
	this.r_time = r_time;
	this.r_name = r_name;
	this.r_type = r_type;
	this.r_team = r_team;
	this.r_url = r_url;
}
public String getR_time() {
	// Returns "0" for a null time, matching the 0 that getR_timeL gives.
	return r_time==null?"0":r_time;
}
/**
 * 时间戳long类型
 */
public long getR_timeL() {
	// Null or non-digit text gives 0 instead of throwing on parse.
	return (r_time!=null&&TextUtils.isDigitsOnly(r_time))? Long.parseLong(r_time):0;
}
public void setR_time(String r_time) {
	this.r_time = r_time;
}
public String getR_name() {
	return r_name;
}

public String getYearMonth(){
	String str="";
	if((r_time!=null)&&(TextUtils.isDigitsOnly(r_time))){
	String timestr=TimeTools.timeStamp2Date(r_time, "yyyy年MM月dd日");
	// If the text follows the pattern yyyy年MM月dd日, the first 8 characters are the four-digit year,
	// 年, the two-digit month and 月.
	str=TextUtils.isEmpty(timestr)?"":timestr.substring(0, 8);
	}
	return str;
}
public String getDay(){
	String str="";
	if((r_time!=null)&&(TextUtils.isDigitsOnly(r_time))){
	String timestr=TimeTools.timeStamp2Date(r_time, "yyyy年MM月dd日");
	// The rest from index 8 is the two-digit day followed by 日, the part getYearMonth leaves out.
	str=TextUtils.isEmpty(timestr)?"":timestr.substring(8, timestr.length());
	}
	return str;
}

public void setR_name(String r_name) {
	this.r_name = r_name;
}
public String getR_type() {
	return r_type;
}
public void setR_type(String r_type) {
	this.r_type = r_type;
}
public String[] getR_team() {
	return r_team;
}
public void setR_team(String[] r_team) {
	this.r_team = r_team;
}
public String[] getR_url() {
	return r_url;
}
public void setR_url(String[] r_url) {
	this.r_url = r_url;
}
     
}
