/*
 * Carries a new post's text, image ids, voice id and location, and serializes them in toString as
 * a 3001 comma-separated line.
 */
package com.milanix.itime.request.post;

import java.net.URLEncoder;

/**
 * 发布帖子
 */
public class PostContentRequest {

	private String content;//帖子内容
	private String picIds;//图片ID
	private int soundId;//语音ID
	private String address;//位置

	public PostContentRequest(String content, String picIds, int soundId,
			String address) {
		this.content = content;
		this.picIds = picIds;
		this.soundId = soundId;
		this.address = address;
	}
	//3001,帖子内容Note,图片资源Ids,语音SoundId,位置字符串
	@Override
	public String toString() {
		// Content and address are URL-encoded and must be non-null. picIds is inserted raw, so any
		// commas it contains become extra fields in the line.
		return "3001,"+URLEncoder.encode(content)+","+picIds+","+soundId+","
				+URLEncoder.encode(address);
	}

	/**
	 * 帖子内容
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * 图片ID
	 */
	public String getPicIds() {
		return picIds;
	}

	public void setPicIds(String picIds) {
		this.picIds = picIds;
	}

	/**
	 * 语音ID
	 */
	public int getSoundId() {
		return soundId;
	}

	public void setSoundId(int soundId) {
		this.soundId = soundId;
	}

	/**
	 * 帖子位置
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	
}
