/*
 * Collects list filters through setters and renders them with toString; any field left unset is
 * sent as 0.
 */
package com.milanix.itime.message.trade;

/**
 * 大厅列表请求. toString is the text sent:
 * "reqType,page,pageSize,sort,sex,ageRange,loveState,lastTime", e.g. "12001,1,10,0,0,0,0,0".
 */
public class ApiRequest {
	private int reqType;
	private int page;
	private int pageSize;
	private int sort;// 0 默认 1 附近
	private int sex;
	private int ageRange;
	private int loveState;
	private int lastTime;

	@Override
	public String toString() {
		// This order is the order of the request fields, so moving one shifts every later value.
		// For example, reqType 12001, page 2, pageSize 20 and all else 0 give
		// "12001,2,20,0,0,0,0,0".
		return reqType + "," + page + "," + pageSize + "," + sort + "," + sex + "," + ageRange
				+ "," + loveState + "," + lastTime;
	}

	public int getReqType() {
		return reqType;
	}

	public void setReqType(int reqType) {
		this.reqType = reqType;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAgeRange(int ageRange) {
		this.ageRange = ageRange;
	}

	public void setLoveState(int loveState) {
		this.loveState = loveState;
	}

	public void setLastTime(int lastTime) {
		this.lastTime = lastTime;
	}
}
