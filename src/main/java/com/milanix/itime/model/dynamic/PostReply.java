package com.milanix.itime.model.dynamic;

import java.io.Serializable;

/**
 * One comment (评论), together with the id and picture of the post it belongs to. All fields are 0
 * or null until set.
 */
public class PostReply implements Serializable {
	private int postId;

	private String postPic;

	private int reId; // 评论Id

	private int reUid; // 评论人uid

	private String reName; // 评论人名

	private String reFace; //评论人头像

	private String reBody; //评论内容

	private String reTime; //评论时间

	/**
	 * @return the postId
	 */
	public int getPostId() {
		return postId;
	}

	/**
	 * @param postId
	 *            the postId to set
	 */
	public void setPostId(int postId) {
		this.postId = postId;
	}

	/**
	 * @return the postPic
	 */
	public String getPostPic() {
		return postPic;
	}

	/**
	 * @param postPic
	 *            the postPic to set
	 */
	public void setPostPic(String postPic) {
		this.postPic = postPic;
	}

	/**
	 * @return the reId
	 */
	public int getReId() {
		return reId;
	}

	/**
	 * @param reId
	 *            the reId to set
	 */
	public void setReId(int reId) {
		this.reId = reId;
	}

	/**
	 * @return the reUid
	 */
	public int getReUid() {
		return reUid;
	}

	/**
	 * @param reUid
	 *            the reUid to set
	 */
	public void setReUid(int reUid) {
		this.reUid = reUid;
	}

	/**
	 * @return the reName
	 */
	public String getReName() {
		return reName;
	}

	/**
	 * @param reName
	 *            the reName to set
	 */
	public void setReName(String reName) {
		this.reName = reName;
	}

	/**
	 * @return the reFace
	 */
	public String getReFace() {
		return reFace;
	}

	/**
	 * @param reFace
	 *            the reFace to set
	 */
	public void setReFace(String reFace) {
		this.reFace = reFace;
	}

	/**
	 * @return the reTime
	 */
	public String getReTime() {
		return reTime;
	}

	/**
	 * @param reTime
	 *            the reTime to set
	 */
	public void setReTime(String reTime) {
		this.reTime = reTime;
	}

	/**
	 * @return the reBody
	 */
	public String getRebody() {
		// The accessors are getRebody and setRebody, so tools that map properties by getter name
		// see "rebody", not the field name reBody.
		return reBody;
	}

	/**
	 * @param reBody
	 *            the reBody to set
	 */
	public void setRebody(String reBody) {
		this.reBody = reBody;
	}
}
