/*
 * Groups the private fields used to create a club; the class declares no constructors or
 * accessors.
 */
package com.example.callteacherapp.javabean;

/**
 * <创建俱乐部信息>
 */
public class BuildClubInfo {
	private int uid;
	private String cover;
	private String sporttype;
	private String title;
	private String context;
	private int overall;
	private String position;
	private int areaid;
	private long btime;
	private int longitude;
	private int latitude;
}
