/*
 * Serializable pair of an addTime string and a minutes count. The fixed serialVersionUID keeps
 * stored forms readable as long as the fields stay compatible.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;

public class TimeRecord implements Serializable {
	private String addTime;
	private int minutes;
	private static final long serialVersionUID = 1L;

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

}
