/*
 * Serializes province, city and area into a "2001," line, URL-encoding each part. All three
 * setters must run first, since encoding a null value throws.
 */
package com.milanix.itime.request;

import java.net.URLEncoder;

/**
 * 用户位置信息请求
 */
public class LocationRequest {

	//省
	private String province;
	//市
	private String city;
	//区
	private String area;
	
	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}
	
	@Override
	public String toString() {
		return "2001,"+URLEncoder.encode(province)+","+URLEncoder.encode(city)+","+URLEncoder.encode(area);
	}

}
