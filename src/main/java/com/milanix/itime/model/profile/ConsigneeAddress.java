/*
 * Plain holder for one delivery address. Being Serializable, it can be put whole into an Intent or
 * Bundle.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;

/**
 * 收货地址
 */
public class ConsigneeAddress implements Serializable {
	/**
	 * SubmitAddressTask sets only this field, from the reply or the request, before handing the
	 * object to ModifyAddressActivity.
	 */
	private int id;
	private String consignee;
	private String address;
	private String phone;
	private String postCode;
	private int isDefautl;// 1 默认地址
	private int type;// 1 新增 2 修改

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public int getIsDefautl() {
		return isDefautl;
	}

	public void setIsDefautl(int isDefautl) {
		this.isDefautl = isDefautl;
	}

	public void setType(int type) {
		this.type = type;
	}
}
