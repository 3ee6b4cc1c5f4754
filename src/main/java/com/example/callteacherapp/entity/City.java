/*
 * Serializable bean for one city row, the middle level between Province and Area: father holds a
 * province id, and Area.father in turn holds a cityid.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 城市，对应city_tb(cityid,city,father)，father为所属省份id
 */
public class City implements Serializable {

	private String cityid;
	private String city;
	/**
	 * A string id, so matching against Province.provinceid is exact string equality, including any
	 * leading zeros.
	 */
	private String father;

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFather() {
		return father;
	}

	public void setFather(String father) {
		this.father = father;
	}
}
