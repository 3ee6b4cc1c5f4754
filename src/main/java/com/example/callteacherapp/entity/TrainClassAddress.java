/*
 * Read-only coordinate pair; x is longitude and y is latitude, so pass y first to a constructor
 * that takes latitude then longitude.
 */
package com.example.callteacherapp.entity;

/**
 * 教练上课地址（GameCoacher.coacher_coacherAddress的data项），x为经度，y为纬度
 */
public class TrainClassAddress {

	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
