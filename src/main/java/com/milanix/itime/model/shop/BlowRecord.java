/*
 * Serializable record of one blow entry: the author's uid, jid, name and face, a total price, time
 * and body text, a blowType, and a list of ReplyComment replies. The constructor starts the reply
 * list empty. A new record therefore returns a non-null list until setList_interact replaces it.
 */
package com.milanix.itime.model.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BlowRecord implements Serializable {
	private int id; //集资记录ID

	private int reUid; //集资者uid

	private String reJid; //集资者jid

	private String reName; //集资者姓名

	private String reFace; //集资者头像

	private int allPrice; //集资总价

	private String reTime; //集资时间

	private String reBody; //集资宣言

	private int blowType;//集资类型

	private List<ReplyComment> interactList; //集资回复列表

	/**
	 * Starting with an empty ArrayList lets callers add or iterate replies on a fresh record
	 * without a null check.
	 */
	public BlowRecord() {
		this.interactList = new ArrayList<>();
	}

	public int getReUid() {
		return reUid;
	}

	public void setReUid(int reUid) {
		this.reUid = reUid;
	}

	public String getReJid() {
		return reJid;
	}

	public void setReJid(String reJid) {
		this.reJid = reJid;
	}

	public String getReName() {
		return reName;
	}

	public void setReName(String reName) {
		this.reName = reName;
	}

	public String getReFace() {
		return reFace;
	}

	public void setReFace(String reFace) {
		this.reFace = reFace;
	}

	public int getAllPrice() {
		return allPrice;
	}

	public void setAllPrice(int allPrice) {
		this.allPrice = allPrice;
	}

	public List<ReplyComment> getList_interact() {
		return interactList;
	}

	/**
	 * Stores the given list as is, with no copy; passing null undoes the empty default set by the
	 * constructor.
	 */
	public void setList_interact(List<ReplyComment> list_interact) {
		this.interactList = list_interact;
	}

	/**
	 * The accessors are spelled Rebody, so the bean property is rebody even though the field is
	 * reBody.
	 */
	public String getRebody() {
		return reBody;
	}

	public void setRebody(String rebody) {
		this.reBody = rebody;
	}

	public String getReTime() {
		return reTime;
	}

	public void setReTime(String reTime) {
		this.reTime = reTime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBlowType() {
		return blowType;
	}

	public void setBlowType(int blowType) {
		this.blowType = blowType;
	}
}
