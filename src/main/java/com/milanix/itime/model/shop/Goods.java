/*
 * Serializable goods item holding an id, title, picture string, original price, level price and
 * finish count, each exposed through a plain getter and setter.
 */
package com.milanix.itime.model.shop;

import java.io.Serializable;

public class Goods implements Serializable {
	private int goodsId;

	private String title;

	private String pic;

	private int originalPrice;

	/**
	 * levelPrice starts at -1 rather than 0, so until setLevelPrice is called it reads -1, which
	 * is distinct from an explicitly set price of 0.
	 */
	private int levelPrice = -1;

	private int finishNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public int getFinishNum() {
		return finishNum;
	}

	public void setFinishNum(int finishNum) {
		this.finishNum = finishNum;
	}

	/**
	 * @return the originalPrice
	 */
	public int getOriginalPrice() {
		return originalPrice;
	}

	/**
	 * @param originalPrice
	 *            the originalPrice to set
	 */
	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * @return the levelPrice
	 */
	public int getLevelPrice() {
		// Returns -1 if the setter was never called.
		return levelPrice;
	}

	/**
	 * @param levelPrice
	 *            the levelPrice to set
	 */
	public void setLevelPrice(int levelPrice) {
		this.levelPrice = levelPrice;
	}

}
