/*
 * Collects device details through setters and serializes them in toString as one comma-separated
 * line starting with 0. Only the model and WLan values are URL-encoded, so the other values must
 * not contain commas if the fields are to stay apart.
 */
package com.milanix.itime.request;

import java.net.URLEncoder;

/**
 * 设备信息请求
 */
public class DeviceInfoRequest {

	//设备型号
	private String model;
	//设备类型
	private String deviceType;
	//串号
	private String imei;
	//屏幕高
	private String screenHeight;
	//屏幕宽
	private String screenWidth;
	//WLan
	private String wLan;
	//是否已root
	private String rooted;
	
	public void setModel(String model) {
		this.model = model;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setIMEI(String imei) {
		this.imei = imei;
	}

	public void setWLan(String wlan) {
		this.wLan = wlan;
	}

	public void setScreenHeight(String h) {
		this.screenHeight = h;
	}

	public void setScreenWidth(String w) {
		this.screenWidth = w;
	}

	public void setROOTED(String rooted) {
		this.rooted = rooted;
	}

	//0,设备型号[URLEncode],设备类型,串号,屏幕高Pixel,屏幕宽Pixel,WLan[URLEncode],是否已root
	@Override
	public String toString() {
		// URLEncoder.encode throws NullPointerException on null, so model and wLan must be set
		// before this is called.
		return "0,"+URLEncoder.encode(model)+","+deviceType+","+imei
				+","+screenHeight+","+screenWidth+","+URLEncoder.encode(wLan)
				+","+rooted;
	}
	
}
