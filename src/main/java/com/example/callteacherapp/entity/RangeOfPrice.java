/*
 * Immutable price filter option set only through the constructor; id is stored but has no getter.
 */
package com.example.callteacherapp.entity;

/**
 * 价格区间筛选项，0表示该端不限
 */
public class RangeOfPrice {

	private int id;
	private String priceName;
	private int highest;
	private int lowest;

	/**
	 * Argument order is highest before lowest, so new RangeOfPrice(1, name, 200, 100) covers 100
	 * up to 200.
	 */
	public RangeOfPrice(int id, String priceName, int highest, int lowest) {
		this.id = id;
		this.priceName = priceName;
		this.highest = highest;
		this.lowest = lowest;
	}

	public String getPriceName() {
		return priceName;
	}

	public int getHighest() {
		return highest;
	}

	public int getLowest() {
		return lowest;
	}
}
