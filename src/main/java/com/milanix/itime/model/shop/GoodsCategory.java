/*
 * Serializable named group of Goods. The constructor starts the list empty, so getGoods is
 * non-null until setGoods stores another list, which is kept as given.
 */
package com.milanix.itime.model.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GoodsCategory implements Serializable {
	private String subName;

	private List<Goods> goods;

	public GoodsCategory() {
		this.goods = new ArrayList<>();
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
