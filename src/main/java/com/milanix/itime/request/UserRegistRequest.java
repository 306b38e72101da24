/*
 * Holds one request's fields and renders them with toString. Login type and id are set separately
 * and appear in the text only for code 1017.
 */
package com.milanix.itime.request;

import java.net.URLEncoder;

/**
 * 重置密码 (1006) / 第三方账号绑定手机 (1017), both checked with the SMS code.
 */
public class UserRegistRequest {

	private int reqCode;
	private String phoneNo;//手机号
	private String code;//验证码
	private String psw;//密码
	private int loginType;//第三方登录类型
	private String loginId;//第三方登录Id

	public UserRegistRequest(int reqCode, String phoneNo, String code, String psw) {
		this.reqCode = reqCode;
		this.phoneNo = phoneNo;
		this.code = code;
		this.psw = psw;
	}

	// 1006,手机号,验证码,密码[URLEncode]
	// 1017,手机号,验证码,密码[URLEncode],登录类型,登录Id
	@Override
	public String toString() {
		String s = reqCode + "," + phoneNo + "," + code + "," + URLEncoder.encode(psw);
		// Every other code stops after the password. For example, 1017 with login type 2 and id
		// "x" appends ",2,x", while 1006 ignores both fields.
		return reqCode == 1017 ? s + "," + loginType + "," + loginId : s;
	}

	public int getReqCode() {
		return reqCode;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getPsw() {
		return psw;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}
}
