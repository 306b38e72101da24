package com.milanix.itime.request;

/**
 * 注册第一步: checks the SMS code sent to the phone (1003) before the account data is asked for.
 */
public class RegistRequest {

	private String phone;//手机号
	private int type;//验证类型
	private String code;//验证码

	public RegistRequest(String phone, int type, String code) {
		this.phone = phone;
		this.type = type;
		this.code = code;
	}

	//1004,验证类型,手机号,验证码
	@Override
	public String toString() {
		return "1004," + type + "," + phone + "," + code;
	}
}
