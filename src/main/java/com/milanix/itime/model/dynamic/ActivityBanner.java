package com.milanix.itime.model.dynamic;

import java.io.Serializable;

/**
 * One activity banner. imgUrl is the advert picture, detailUrl the detail page, info the short
 * text and content the full text. joinNum stays 0 until set.
 */
public class ActivityBanner implements Serializable {
	private String content; // 详情内容

	private int joinNum; // 参与人数

	private String info; //简介

	private String imgUrl; //广告图地址

	private String detailUrl; //详情地址

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the joinNum
	 */
	public int getJoinNum() {
		return joinNum;
	}

	/**
	 * @param joinNum
	 *            the joinNum to set
	 */
	public void setJoinNum(int joinNum) {
		this.joinNum = joinNum;
	}

	/**
	 * @return the info
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            the info to set
	 */
	public void setInfo(String info) {
		this.info = info;
	}

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @param imgUrl
	 *            the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @return the detailUrl
	 */
	public String getDetailUrl() {
		return detailUrl;
	}

	/**
	 * @param detailUrl
	 *            the detailUrl to set
	 */
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
}
