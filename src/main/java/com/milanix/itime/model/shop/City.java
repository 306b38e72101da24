/*
 * Serializable city entry holding a province id, city id, name, a firstZm string and a sort value,
 * all read and written through plain accessors.
 */
package com.milanix.itime.model.shop;

import java.io.Serializable;

public class City implements Serializable {
	private int proId;

	private int cityId;

	private String cityName;

	private String firstZm;

	private int sort;

	/**
	 * These accessors use upper-case names such as getProID and getFirstZM, unlike the fields
	 * proId and firstZm, so bean lookups see proID, cityID and firstZM.
	 */
	public int getProID() {
		return proId;
	}

	public void setProID(int proId) {
		this.proId = proId;
	}

	public int getCityID() {
		return cityId;
	}

	public void setCityID(int cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getFirstZM() {
		return firstZm;
	}

	public void setFirstZM(String firstZm) {
		this.firstZm = firstZm;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}
}
