/*
 * Looks up entities in the lists cached by BaseApplication: a sport type by its type id, and the
 * province, city and area that make up a six-digit region code.
 */
package com.example.callteacherapp.tool;

import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.City;
import com.example.callteacherapp.entity.Province;
import com.example.callteacherapp.entity.SportType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RetrieveUtil {
	/**
	 * Does a linear search and returns the first SportType whose type equals sportId, or null when
	 * the list is null, empty or has no match.
	 */
	public static Object retrieveSport(String sportId) {
		List<SportType> sportTypes = BaseApplication.getInstance()
				.getSportTypes();
		if (sportTypes != null && !sportTypes.isEmpty()) {
			for (SportType item : sportTypes) {
				if (sportId.equals(item.getType())) {
					return item;
				}
			}
		}
		return null;
	}

	/**
	 * Splits the code into two-digit parts; for example "440305" looks up province "440000", city
	 * "440300" and area "440305". A city part of "00" stops after the province, and an area part
	 * of "00" stops after the city. A code shorter than four characters makes substring throw.
	 */
	public static Map<String, Serializable> retrieveArea(String areaId) {
		Map<String, Serializable> area = null;
		if (areaId != null && !areaId.equals("")) {
			String temp1 = areaId.substring(0, 2);
			String temp2 = areaId.substring(2, 4);
			String temp3 = areaId.substring(4);
			Province mProvince = null;
			City mCity = null;
			Area mArea = null;
			if (temp1 != null && !temp1.equals("")) {
				List<Province> province = BaseApplication.getInstance()
						.getProvinces();
				// Scans the whole list, so when ids repeat, the last match wins.
				for (Province p : province) {
					if (p.getProvinceid().equals(temp1 + "0000")) {
						mProvince = p;
					}
				}
				if (temp2 != null && !temp2.equals("00") && mProvince != null) {
					List<City> citys = BaseApplication.getInstance().getCities(
							mProvince.getProvinceid());
					for (City c : citys) {
						if (c.getCityid().equals(temp1 + temp2 + "00")) {
							mCity = c;
						}
					}
					if (temp3 != null && !temp3.equals("00") && mCity != null) {
						List<Area> areas = BaseApplication.getInstance()
								.getAreas(mCity.getCityid());
						for (Area a : areas) {
							if (a.getAreaid()
									.equals(temp1 + temp2 + temp3)) {
								mArea = a;
							}
						}
					}
				}
			}
			// For a non-empty code the map always has all three keys, with null for any level not
			// found; a null or empty code returns null instead.
			if (area == null) {
				area = new HashMap<>();
			}
			area.put("province", mProvince);
			area.put("city", mCity);
			area.put("area", mArea);
		}
		return area;
	}

}
