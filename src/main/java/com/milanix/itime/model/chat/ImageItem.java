/*
 * Serializable pair of an image path and an int state code. The constructor sets both, replacing
 * the field's default of 0, and the setters change them afterwards.
 */
package com.milanix.itime.model.chat;

import java.io.Serializable;

public class ImageItem implements Serializable {
	private String imgPath;
	private int state = 0; // 0-设为封面，1-差遣小二，2-取消封面

	public ImageItem(String imgPath, int state) {
		super();
		this.imgPath = imgPath;
		this.state = state;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

}
