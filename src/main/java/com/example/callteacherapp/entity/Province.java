/*
 * Serializable bean for one province row, the top of the region tree; City.father refers to
 * provinceid.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 省份，对应province_tb(provinceid,province)
 */
public class Province implements Serializable {

	/**
	 * A string id, matched with City.father by exact string equality.
	 */
	private String provinceid;
	private String province;

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
