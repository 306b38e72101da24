package com.milanix.itime.adapter;

import android.view.View;

import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.model.shop.BlowRecord;

/**
 * Reply button of a floor: aims the reply box at this floor's id and author.
 */
class ReplyButtonClickListener implements View.OnClickListener {
	final DynamicDetailAdapter adapter;
	private final BlowRecord item;

	ReplyButtonClickListener(DynamicDetailAdapter adapter, BlowRecord item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		((DynamicDetailActivity) adapter.context).showListRechat(item.getId(),
				item.getReUid(), item.getReJid(), item.getReName());
	}
}
