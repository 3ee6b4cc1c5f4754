/*
 * Serializable bean for one booked lesson, combining scheduling times, order and address ids,
 * status flags and the nested coach and student records. Getters return stored values unchanged,
 * except that a null uaddress_id reads as "".
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 课程
 *
 */
public class MyLessonsInfo implements Serializable {
	/**
	 * 类别
	 */
	private int type;

	private String class_num;

	private int scid;

	private int class_card_id;

	/**
	 * The three time fields are longs that stay 0 until set.
	 */
	private long s_time;

	private long e_time;

	private long otime;

	private int sys_id;

	private int isok;

	private String uaddress_id;
	
	private String over;

	private String x_y;

	/**
	 * Serializing an instance with a non-null coacher_info or student_info needs CoachInfo and
	 * UserInfo to be Serializable, or ObjectOutputStream throws NotSerializableException.
	 */
	private CoachInfo coacher_info;
	
	private UserInfo student_info;
	
	

	public String getX_y() {
		return x_y;
	}

	public void setX_y(String x_y) {
		this.x_y = x_y;
	}

	public int getSys_id() {
		return sys_id;
	}

	public void setSys_id(int sys_id) {
		this.sys_id = sys_id;
	}

	public int getScid() {
		return scid;
	}

	public void setScid(int scid) {
		this.scid = scid;
	}

	public int getClass_card_id() {
		return class_card_id;
	}

	public void setClass_card_id(int class_card_id) {
		this.class_card_id = class_card_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getClass_num() {
		return class_num;
	}

	public void setClass_num(String class_num) {
		this.class_num = class_num;
	}

	public long getE_time() {
		return e_time;
	}

	public void setE_time(long e_time) {
		this.e_time = e_time;
	}

	public long getS_time() {
		return s_time;
	}

	public void setS_time(long s_time) {
		this.s_time = s_time;
	}

	public String getUaddress_id() {
		// Null becomes ""; this is the only getter here that substitutes a default.
		return uaddress_id==null?"":uaddress_id;
	}

	public void setUaddress_id(String uaddress_id) {
		this.uaddress_id = uaddress_id;
	}

	public long getOtime() {
		return otime;
	}

	public void setOtime(long otime) {
		this.otime = otime;
	}

	public int getIsok() {
		return isok;
	}

	public void setIsok(int isok) {
		this.isok = isok;
	}

	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}

	public CoachInfo getCoacher_info() {
		return coacher_info;
	}

	public void setCoacher_info(CoachInfo coacher_info) {
		this.coacher_info = coacher_info;
	}

	public UserInfo getStudent_info() {
		return student_info;
	}

	public void setStudent_info(UserInfo student_info) {
		this.student_info = student_info;
	}

	
}
