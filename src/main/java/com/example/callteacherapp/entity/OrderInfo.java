/*
 * Serializable, cloneable order record. Most fields are read-only and only status has a setter, so
 * a caller can clone an order and change the copy's status without altering the original's status.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 订单信息（orderlist、order）
 */
public class OrderInfo implements Serializable, Cloneable {

	private int orderid;
	private int otype;// 订单类型，3为培训课程
	private int status;// 订单状态
	/**
	 * Kept as the received string, so parse it before doing arithmetic.
	 */
	private String amount;// 金额
	private long otime;// 下单时间（秒）
	private long btime;// 预约时间（秒）
	private String sportspace;// 运动场地
	private int scid;// 培训课程id
	private String classcard_total_num;// 课卡总课时
	/**
	 * May be null, because nothing in this class initialises it.
	 */
	private List<StudyDetailInfo> classcard_info;// 上课记录

	public int getOrderid() {
		return orderid;
	}

	public int getOtype() {
		return otype;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAmount() {
		return amount;
	}

	public long getOtime() {
		return otime;
	}

	public long getBtime() {
		return btime;
	}

	public String getSportspace() {
		return sportspace;
	}

	public int getScid() {
		return scid;
	}

	public String getClasscard_total_num() {
		return classcard_total_num;
	}

	public List<StudyDetailInfo> getClasscard_info() {
		return classcard_info;
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached while the class implements Cloneable; wrapping it keeps clone free
			// of a checked exception.
			throw new AssertionError(e);
		}
	}
}
