/*
 * Serializable sport type row with a client-side seleted flag, plus a lookup that maps the type
 * code to a drawable resource by reflection.
 */
package com.example.callteacherapp.entity;

import com.torritix.coacher.R;

import java.io.Serializable;

/**
 * 运动类型，对应sport_type_tb(type,name)
 */
public class SportType implements Serializable {

	private String type;
	private String name;
	private boolean seleted;// 筛选框、兴趣选择中是否选中

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSeleted() {
		return seleted;
	}

	public void setSeleted(boolean seleted) {
		this.seleted = seleted;
	}

	/**
	 * 运动类型对应的图标：drawable "st_" + type，没有该图标时为st_other
	 */
	public int getSportImageID() {
		try {
			// Reads the static field named st_ plus the type code from the generated R.drawable
			// class, so the icon resource must carry exactly that name.
			return R.drawable.class.getField("st_" + type).getInt(null);
		} catch (Exception e) {
			// Any reflection failure, such as a missing field, falls back to the generic icon
			// instead of throwing.
			return R.drawable.st_other;
		}
	}
}
