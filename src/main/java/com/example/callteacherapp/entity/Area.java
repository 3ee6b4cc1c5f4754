/*
 * Serializable bean for one area row; father links it up to its city, and seleted is client-side
 * state that records whether this area is ticked in a filter.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 区域，对应area_tb(areaid,area,father)，father为所属城市id
 */
public class Area implements Serializable {

	private String areaid;
	private String area;
	private String father;
	private boolean seleted;// 筛选框中是否选中

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}

	/**
	 * Starts false on a newly constructed instance until setSeleted is called.
	 */
	public boolean isSeleted() {
		return seleted;
	}

	public void setSeleted(boolean seleted) {
		this.seleted = seleted;
	}
}
