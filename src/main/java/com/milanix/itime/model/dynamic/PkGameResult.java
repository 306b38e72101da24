package com.milanix.itime.model.dynamic;

import java.io.Serializable;

/**
 * Result of one PK record (PK记录) as seen by the current user. The other* fields describe the
 * opponent, and myResult is our own side. Every field is 0 or null until set.
 */
public class PkGameResult implements Serializable {
	private int pkId; // PK记录id

	private int otherUid; // 对方的uid

	private String otherJid; // 对方的jid

	private String otherName; // 对方昵称

	private String otherHeader; // 头像

	private int otherLevel; // 等级
	
	private int otherSex; //对方性别

	private int otherScore; // 对方分数

	private int otherResult; //对方结果

	private int myResult; // 我的结果

	private int winnerUid;

	/**
	 * @return the pKId
	 */
	public int getPKId() {
		// pkId is exposed through getPKId and setPKId with a capital PK, so property names taken
		// from the accessors read "PKId".
		return pkId;
	}

	/**
	 * @param pkId
	 *            the pKId to set
	 */
	public void setPKId(int pkId) {
		this.pkId = pkId;
	}

	/**
	 * @return the otherUid
	 */
	public int getOtherUid() {
		return otherUid;
	}

	/**
	 * @param otherUid
	 *            the otherUid to set
	 */
	public void setOtherUid(int otherUid) {
		this.otherUid = otherUid;
	}

	/**
	 * @return the otherJid
	 */
	public String getOtherJid() {
		return otherJid;
	}

	/**
	 * @param otherJid
	 *            the otherJid to set
	 */
	public void setOtherJid(String otherJid) {
		this.otherJid = otherJid;
	}

	/**
	 * @return the otherName
	 */
	public String getOtherName() {
		return otherName;
	}

	/**
	 * @param otherName
	 *            the otherName to set
	 */
	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	/**
	 * @return the otherHeader
	 */
	public String getOtherHeader() {
		return otherHeader;
	}

	/**
	 * @param otherHeader
	 *            the otherHeader to set
	 */
	public void setOtherHeader(String otherHeader) {
		this.otherHeader = otherHeader;
	}

	/**
	 * @return the otherLevel
	 */
	public int getOtherLevel() {
		return otherLevel;
	}

	/**
	 * @param otherLevel
	 *            the otherLevel to set
	 */
	public void setOtherLevel(int otherLevel) {
		this.otherLevel = otherLevel;
	}

	/**
	 * @return the otherScore
	 */
	public int getOtherScore() {
		return otherScore;
	}

	/**
	 * @param otherScore
	 *            the otherScore to set
	 */
	public void setOtherScore(int otherScore) {
		this.otherScore = otherScore;
	}

	/**
	 * @return the otherResult
	 */
	public int getOtherResult() {
		return otherResult;
	}

	/**
	 * @param otherResult
	 *            the otherResult to set
	 */
	public void setOtherResult(int otherResult) {
		this.otherResult = otherResult;
	}

	/**
	 * @return the myResult
	 */
	public int getMyResult() {
		return myResult;
	}

	/**
	 * @param myResult
	 *            the myResult to set
	 */
	public void setMyResult(int myResult) {
		this.myResult = myResult;
	}

	/**
	 * @return the winnerUid
	 */
	public int getWinnerUid() {
		// winnerUid, myResult and otherResult are set independently. Nothing here checks that they
		// agree with each other or with otherUid.
		return winnerUid;
	}

	/**
	 * @param winnerUid
	 *            the winnerUid to set
	 */
	public void setWinnerUid(int winnerUid) {
		this.winnerUid = winnerUid;
	}

	/**
	 * @return the otherSex
	 */
	public int getOtherSex() {
		return otherSex;
	}

	/**
	 * @param otherSex
	 *            the otherSex to set
	 */
	public void setOtherSex(int otherSex) {
		this.otherSex = otherSex;
	}
}
