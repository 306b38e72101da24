/*
 * Holds the eight registration values given to its constructor and serializes them in toString as
 * a 1007 comma-separated line. Only the phone and password have getters.
 */
package com.milanix.itime.request;

import java.net.URLEncoder;

/**
 * 注册请求数据
 */
public class RegisterRequest {

	private String phone;//手机号
	private String password;//密码
	private String nickName;//昵称
	private int sex;//性别
	private String version;//APP版本
	private String deviceName;//设备名
	private String source;//注册来源
	private String channel;//渠道
	
	public RegisterRequest(String phone, String password, String nickName,
			int sex, String version, String deviceName, String source,
			String channel) {
		super();
		this.phone = phone;
		this.password = password;
		this.nickName = nickName;
		this.sex = sex;
		this.source = source;
		this.version = version;
		this.deviceName = deviceName;
		this.channel = channel;
	}

	/**
	 * 注册 1007
	 *			注册手机号码,密码[URLEncode],NickName[URLEncode],性别,注册版本,注册设备名[URLEncode],注册来源,渠道
	 */
	@Override
	public String toString() {
		// password, nickName and deviceName are URL-encoded, so a nickname "cat dog" goes out as
		// "cat+dog". These three values must be non-null.
		return "1007,"+phone+","+URLEncoder.encode(password)+","
				+URLEncoder.encode(nickName)+","+sex+","+version+","
				+URLEncoder.encode(deviceName)+","+source+","+channel;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}
	
}
