/*
 * Serializable tag record. LoadTagListTask fills id, name and type from the reply and sets state
 * to 1 when the id matches an already chosen tag. BindOpenIdTask hands one on to
 * ModifyInfoActivity.
 */
package com.milanix.itime.model.profile;

import java.io.Serializable;

/**
 * 标签: type 0 system, 1 custom, 3 status, 4 industry; state 1 = selected.
 */
public class TagInfo implements Serializable {
	private int tagId;
	private String tagName;
	private int tagType;
	private int state;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public int getTagType() {
		return tagType;
	}

	public void setTagType(int tagType) {
		this.tagType = tagType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
