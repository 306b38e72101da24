package com.milanix.itime.message.trade;

import java.io.Serializable;
import java.net.URLEncoder;

/**
 * Parameters of one trade request. toString turns them into the comma-separated line that is sent.
 */
public class ExchangeMessage implements Serializable {
	private int operateType;

	private int wantId; // 当前需求id

	private int price; // 出价价格

	private String note; // 留言

	private int otherUid; // 需求方uid

	private String wantGoodsName; // 需求商品

	private String wantGoodsUrl;

	private String session;

	private int floorId; // 楼号

	private String otherJid; // 对方jid

	@Override
	public String toString() {
		// Fields are written in this order: operateType, wantId, price, note, otherUid, session,
		// floorId. wantGoodsName, wantGoodsUrl and otherJid are left out. note must be non-null,
		// since URLEncoder throws on null. Its commas become %2C, so a note cannot split fields.
		// Example: 1, 7, 50, "hi, you", 9, "s", 3 gives "1,7,50,hi%2C+you,9,s,3". session goes in
		// as is.
		return new StringBuilder().append(operateType).append(",")
				.append(wantId).append(",").append(price).append(",")
				.append(URLEncoder.encode(note)).append(",").append(otherUid)
				.append(",").append(session).append(",").append(floorId)
				.toString();
	}

	/**
	 * @return the operateType
	 */
	public int getOperateType() {
		return operateType;
	}

	/**
	 * @param operateType
	 *            the operateType to set
	 */
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	/**
	 * @return the wantId
	 */
	public int getWantId() {
		return wantId;
	}

	/**
	 * @param wantId
	 *            the wantId to set
	 */
	public void setWantId(int wantId) {
		this.wantId = wantId;
	}

	/**
	 * @return the price
	 */
	public int getPrice() {
		return price;
	}

	/**
	 * @param price
	 *            the price to set
	 */
	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * @return the note
	 */
	public String getNote() {
		return note;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(String note) {
		this.note = note;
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

	public String getWantGoodsName() {
		return wantGoodsName;
	}

	public void setWantGoodsName(String wantGoodsName) {
		this.wantGoodsName = wantGoodsName;
	}

	public String getWantGoodsUrl() {
		return wantGoodsUrl;
	}

	public void setWantGoodsUrl(String wantGoodsUrl) {
		this.wantGoodsUrl = wantGoodsUrl;
	}

	/**
	 * @return the session
	 */
	public String getSession() {
		return session;
	}

	/**
	 * @param session
	 *            the session to set
	 */
	public void setSession(String session) {
		this.session = session;
	}

	/**
	 * @return the floorId
	 */
	public int getFloorId() {
		return floorId;
	}

	/**
	 * @param floorId
	 *            the floorId to set
	 */
	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}

	public String getOtherJid() {
		return otherJid;
	}

	public void setOtherJid(String otherJid) {
		this.otherJid = otherJid;
	}
}
