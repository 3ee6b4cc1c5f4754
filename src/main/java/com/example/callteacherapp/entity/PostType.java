/*
 * Serializable bean for one post category, holding the numeric ptype key and its display name,
 * both settable.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 帖子分类，对应post_type_db(ptype,name)
 */
public class PostType implements Serializable {

	/**
	 * An int key, unlike the string ids used by SportType and the region beans.
	 */
	private int ptype;
	private String name;

	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
