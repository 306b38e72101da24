/*
 * Serializable record of one chat session as listed for its owner: the other party's uid, jid,
 * nickname and head image, the latest body text with send and receive times, plus read, send, pin
 * and PK state codes. It has only getters and setters with no validation, and nothing ties ownerId
 * to otherUid or keeps the times in order.
 */
package com.milanix.itime.model.chat;

import java.io.Serializable;

public class ChatSession implements Serializable {

	/**
	 * chatId is a long while ownerId and otherUid are int, so copying it into an int field needs a
	 * narrowing cast.
	 */
	private long chatId;
	private int ownerId;// 所属人ID
	private int otherUid;// 聊天对方UId
	private int type;
	private int readState;// 对方阅读状态
	private int stateNum;// 与你聊聊的状态
	/**
	 * Starts non-null, so getLocalPath on a new session returns no null unless setLocalPath(null)
	 * was called.
	 */
	private String localPath = "";// 专用于朋友动态加载的时候的图片本地地址
	private int sex;// 0-女；1-男
	/**
	 * Defaults to 2 rather than 0, so a session never given a send state reports failure, not
	 * sending.
	 */
	private int upState = 2;// 状态发送状态，0正在发，1成功，2失败
	private int isTop;// 是否置顶0：不置顶1:置顶
	private int pkId;
	private int pkState;// PK状态0=待应战，1=待履行

	public long getChatId() {
		return chatId;
	}

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getStateNum() {
		return stateNum;
	}

	public void setStateNum(int stateNum) {
		this.stateNum = stateNum;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public int getOtherUid() {
		return otherUid;
	}

	public void setOtherUid(int otherUid) {
		this.otherUid = otherUid;
	}

	/**
	 * These fields are declared after the methods that read sendTime. Java allows this, so
	 * getSendTime above returns this same field.
	 */
	private String otherJid;
	private String nickName;
	private String headUrl;
	private String chatBody;
	private String receiveTime;
	private String sendTime;

	public String getOtherJid() {
		return otherJid;
	}

	public void setOtherJid(String otherJid) {
		this.otherJid = otherJid;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getChatBody() {
		return chatBody;
	}

	public void setChatBody(String chatBody) {
		this.chatBody = chatBody;
	}

	public int getReadState() {
		return readState;
	}

	public void setReadState(int readState) {
		this.readState = readState;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public int getUpState() {
		return upState;
	}

	public void setUpState(int upState) {
		this.upState = upState;
	}

	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public int getPkState() {
		return pkState;
	}

	public void setPkState(int pkState) {
		this.pkState = pkState;
	}

}
