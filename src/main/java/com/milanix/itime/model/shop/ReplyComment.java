/*
 * Serializable single reply carrying its own id and the id of the entry it answers. It also holds
 * the author's uid, jid and name, the name being replied to, a time string and the body text.
 */
package com.milanix.itime.model.shop;

import java.io.Serializable;

public class ReplyComment implements Serializable {
	/**
	 * Both ids are ints starting at 0 until set.
	 */
	private int replyParentId; //被回复ID

	private int replyId; //回复ID

	private int reUid; //用户ID

	private String reJid; //用户Jid

	private String reName; //用户名称

	private String toName; //被回复name

	private String reTime; //时间

	private String reBody; //回复内容

	public String getReName() {
		return reName;
	}



	public void setReName(String reName) {
		this.reName = reName;
	}



	public String getReTime() {
		return reTime;
	}



	public void setReTime(String reTime) {
		this.reTime = reTime;
	}



	public String getReBody() {
		return reBody;
	}



	public void setReBody(String reBody) {
		this.reBody = reBody;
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



	public String getToName() {
		return toName;
	}



	public void setToName(String toName) {
		this.toName = toName;
	}



	/**
	 * getReid and setReid read and write replyId, so the bean property is reid rather than the
	 * field name.
	 */
	public int getReid() {
		return replyId;
	}



	public void setReid(int reid) {
		this.replyId = reid;
	}



	/**
	 * getRePid and setRePid read and write replyParentId, giving the bean property rePid.
	 */
	public int getRePid() {
		return replyParentId;
	}



	public void setRePid(int rePid) {
		this.replyParentId = rePid;
	}

}
