/*
 * Builds the verification-code request line, for example code 1 and text abc give "1003,1,abc".
 */
package com.milanix.itime.request;

/**
 * 验证码请求
 */
public class CodeRequest {

	//验证类型
	private int code;
	//手机号或邮箱号
	private String text;
	
	public CodeRequest(int code, String text) {
		this.code = code;
		this.text = text;
	}
	
	//1003,验证类型,Note(手机号码或者邮箱地址)
	@Override
	public String toString() {
		return "1003,"+code+","+text;
	}

}
