/*
 * Serializable id and path of one picture. It is built either empty and filled by setters, or in
 * one step by the two-argument constructor; negative ids mark placeholder tiles rather than stored
 * pictures.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;

/**
 * 图片信息: id -1 is the "add" tile, -2 an empty grey slot.
 */
public class PicInfo implements Serializable {
	private int picId;
	private String picPath;

	public PicInfo() {
	}

	public PicInfo(int picId, String picPath) {
		this.picId = picId;
		this.picPath = picPath;
	}

	public int getPicId() {
		return picId;
	}

	public void setPicId(int picId) {
		this.picId = picId;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
