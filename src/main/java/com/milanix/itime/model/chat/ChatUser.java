/*
 * Serializable profile of a user seen in chat: uid, name, sex, header, level and jid, plus
 * relation state, score, attention rate, follow source and dream box. It has only getters and
 * setters, and none of the code ranges noted beside the fields are checked on set.
 */
package com.milanix.itime.model.chat;

import java.io.Serializable;

//聊天用户
public class ChatUser implements Serializable{
	private int uid ;
	private String name;
	private int sex;
	private String header;
	private int level;
	private String jid;
	private int wantId;//对方正在付出的梦想宝箱id
	private int state;//是否好友关系0=陌生人,1=单向好友,2=互为好友
	private int score;//信誉度
	/**
	 * setRate stores any int; the 0-100 range noted here is kept only by callers.
	 */
	private int rate;//关注度百分比0-100
	/**
	 * The source codes are held as a String, not an int, so comparisons need string values such as
	 * "1", not 1.
	 */
	private String from;//关注来源1=访客，2=搜索，3=任务，4=活动
	private String box;//梦想宝箱

	public String getBox() {
		return box;
	}

	public void setBox(String box) {
		this.box = box;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getHeader() {
		return header;
	}
	public void setHeader(String header) {
		this.header = header;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public int getWantId() {
		return wantId;
	}

	public void setWantId(int wantId) {
		this.wantId = wantId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
