package com.milanix.itime.model.profile;

/**
 * 来访者: the user plus the visit time ("yyyy-MM-dd HH:mm:ss").
 */
public class VisitorInfo extends UserInfo {
	private String visiteTime;

	/** The uid as text, as compared with BaseApplication.getUserID(). */
	public String getUId() {
		return String.valueOf(getUid());
	}

	public String getVisiteTime() {
		return visiteTime;
	}

	public void setVisiteTime(String visiteTime) {
		this.visiteTime = visiteTime;
	}
}
