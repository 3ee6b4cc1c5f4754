/*
 * Read-only bean holding only the buyer's avatar address for one purchase record.
 */
package com.example.callteacherapp.javabean;

/**
 * 商品购买记录（GameZone.getGoodSellInfo的info项）
 */
public class GoodsDetailJson {

	private String uurl;// 购买者头像

	public String getUurl() {
		return uurl;
	}
}
