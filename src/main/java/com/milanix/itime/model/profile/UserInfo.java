/*
 * Serializable record of a user: uid, jid, name, face, phone, sort key, age and sex, with getters
 * and setters that store values unchecked.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private int uid;
	private String jid;
	private String uname;
	private String uFace;
	private String phone;
	private String sortKey;
	private int age;
	private int sex;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * The face accessors are getUFace and setUFace for the field uFace.
	 */
	public String getUFace() {
		return uFace;
	}

	public void setUFace(String uFace) {
		this.uFace = uFace;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * The accessor names use Sort_key with an underscore while the field is sortKey, so callers
	 * must use the underscored names.
	 */
	public String getSort_key() {
		return sortKey;
	}

	public void setSort_key(String sortKey) {
		this.sortKey = sortKey;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

}
