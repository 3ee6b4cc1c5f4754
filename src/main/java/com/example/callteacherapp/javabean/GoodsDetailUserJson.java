/*
 * Read-only bean for the publisher of a goods item, holding only the nickname and the avatar
 * address.
 */
package com.example.callteacherapp.javabean;

/**
 * 商品发布者（GameZone.getGoodSellInfo的user）
 */
public class GoodsDetailUserJson {

	private String unickname;
	private String uurl;

	public String getUnickname() {
		return unickname;
	}

	public String getUurl() {
		return uurl;
	}
}
