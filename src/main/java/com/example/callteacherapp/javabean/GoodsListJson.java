/*
 * Serializable, read-only goods item. Money prices are strings, while the points price, stock and
 * sold counts are ints, and the packed image string is split on demand.
 */
package com.example.callteacherapp.javabean;

import java.io.Serializable;

/**
 * 商品（GameZone.getGoods的data项）
 */
public class GoodsListJson implements Serializable {

	private int gid;// 商品id
	private int uid;// 发布者
	private String name;
	private String gdesc;// 描述
	private String imageurls;// 图片，以|分隔
	private String price;
	private String opirce;// 原价
	private int scoreprice;// 积分价格
	private int qty;// 库存
	private int sell;// 已售

	public int getGid() {
		return gid;
	}

	public int getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getGdesc() {
		return gdesc;
	}

	public String getImageurls() {
		return imageurls;
	}

	public String getPrice() {
		return price;
	}

	public String getOpirce() {
		return opirce;
	}

	public int getScoreprice() {
		return scoreprice;
	}

	public int getQty() {
		return qty;
	}

	public int getSell() {
		return sell;
	}

	// 分割图片，没有图片时为空数组
	public String[] getCoverpictureGroup() {
		// Null and empty both give an empty array, because splitting an empty string would return
		// one empty element.
		if (imageurls == null || imageurls.equals("")) {
			return new String[0];
		}
		// The bar is escaped because split takes a regex; a|b|c yields three urls, and trailing
		// empty pieces, as in a|, are dropped.
		return imageurls.split("\\|");
	}
}
