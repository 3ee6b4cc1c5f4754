/*
 * A serializable coach detail record with name, sport type code and avatar URL. getSportName turns
 * the stored code into a sport name through RetrieveUtil.
 */
package com.example.callteacherapp.javabean;

import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.tool.RetrieveUtil;

import java.io.Serializable;

/**
 * <教练详情Json信息>
 */
public class TrainingCoachJsonInfo implements Serializable {

	private String coachername;

	private String sporttype;

	private String uurl;

	public String getCoachername() {
		return coachername;
	}

	public void setCoachername(String coachername) {
		this.coachername = coachername;
	}

	public String getSporttype() {
		return sporttype;
	}

	public void setSporttype(String sporttype) {
		this.sporttype = sporttype;
	}

	public String getUurl() {
		return uurl;
	}

	public void setUurl(String uurl) {
		this.uurl = uurl;
	}

	public String getSportName() {
		// Returns "" when sporttype is null or empty, or when retrieveSport finds no match;
		// otherwise it returns the name of the SportType found.
		String sportName = "";
		if (sporttype != null && !sporttype.equals("")) {
			SportType sport = (SportType) RetrieveUtil.retrieveSport(sporttype);
			if (sport != null) {
				sportName = sport.getName();
			}
		}
		return sportName;
	}

}
