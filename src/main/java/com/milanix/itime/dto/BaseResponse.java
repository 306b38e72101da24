/*
 * Holds the state code and message fields shared by responses, read and written through plain
 * accessors.
 */
package com.milanix.itime.dto;

/**
 * 数据接收基类
 */
public class BaseResponse {

	//响应状态码
	private int state;
	//响应消息
	private String msg;
	
	public int getState() {
		return state;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}

}
