/*
 * Pairs a latitude/longitude position with a list of InterestCoachInfo entries; unlike those
 * entries, this class is not Serializable.
 */
package com.example.callteacherapp.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近教练实体
 * 
 *
 */
public class NearbyCoach {
	/**
	 * 纬度
	 */
	private double latitude;
	/**
	 * 经度
	 */
	private double longitude;
	/**
	 * 教练列表
	 */
	private List<InterestCoachInfo> nearbyCoach;

	public NearbyCoach(double latitude, double longitude, List<InterestCoachInfo> nearbyCoach) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.nearbyCoach = nearbyCoach;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<InterestCoachInfo> getNearbyCoach() {
		// Null yields a new empty list that is not stored, so additions to it are lost.
		return nearbyCoach==null?new ArrayList<InterestCoachInfo>():nearbyCoach;
	}

	public void setNearbyCoach(List<InterestCoachInfo> nearbyCoach) {
		this.nearbyCoach = nearbyCoach;
	}

	public int getCoachCount(){
		// Counts without allocating a list: null gives 0, otherwise the list size.
		return nearbyCoach == null ?0:nearbyCoach.size();
	}
}
