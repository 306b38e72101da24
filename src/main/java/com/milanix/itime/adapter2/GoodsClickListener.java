/*
 * Forwards a tap on a goods cell's selection mark to FabuWantActivity.showGoods with that cell's
 * Goods; the adapter's context must be that activity.
 */
package com.milanix.itime.adapter2;

import android.view.View;

import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.model.shop.Goods;

class GoodsClickListener implements View.OnClickListener {
	final GoodsAdapter adapter;
	private final Goods goods;

	GoodsClickListener(GoodsAdapter goodsAdapter, Goods goods) {
		this.adapter = goodsAdapter;
		this.goods = goods;
	}

	@Override
	public void onClick(View v) {
		((FabuWantActivity) adapter.context).showGoods(goods);
	}
}
