/*
 * Describes one post type: an id, a name, an intro, remote icon URLs for the normal and selected
 * states, and two local URI strings for those icons. Every field is a String or an int, so Java
 * serialization needs no other classes.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

/**
 * 文件作用：帖子类型
 **/
public class TopicType implements Serializable {
	private int pt_id;
	private String type_name;
	private String type_icon_url;
	private String type_icon_selected_url;
	private String localImgUri;
	private String localSelectedUri;
	private String type_intro;


	/**
	 * Leaves every field at its default, 0 or null, for callers that fill it through setters.
	 */
	public TopicType() {
	}

	/**
	 * Sets only the id, name and intro; the four icon fields stay null until set.
	 */
	public TopicType(int pt_id, String type_name, String type_intro) {
		this.pt_id = pt_id;
		this.type_name = type_name;
		this.type_intro = type_intro;
	}

	public int getPt_id() {
		return pt_id;
	}

	public void setPt_id(int pt_id) {
		this.pt_id = pt_id;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public String getType_intro() {
		return type_intro;
	}

	public void setType_intro(String type_intro) {
		this.type_intro = type_intro;
	}

	public String getType_icon_url() {
		return type_icon_url;
	}

	public void setType_icon_url(String type_icon_url) {
		this.type_icon_url = type_icon_url;
	}

	public String getLocalImgUri() {
		return localImgUri;
	}

	public void setLocalImgUri(String localImgUri) {
		this.localImgUri = localImgUri;
	}

	public String getType_icon_selected_url() {
		return type_icon_selected_url;
	}

	public void setType_icon_selected_url(String type_icon_selected_url) {
		this.type_icon_selected_url = type_icon_selected_url;
	}

	public String getLocalSelectedUri() {
		return localSelectedUri;
	}

	public void setLocalSelectedUri(String localSelectedUri) {
		this.localSelectedUri = localSelectedUri;
	}

}
