package com.milanix.itime.adapter;

import android.text.TextUtils;
import android.view.View;

import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.model.shop.BlowRecord;
import com.milanix.itime.view.ItemLongSelectDialog;

/**
 * Long press on a floor. Its author gets a dialog that can delete it (secondIndex -1 marks the
 * whole floor); everyone else can only copy the text.
 */
class ReplyLongClickListener implements View.OnLongClickListener {
	final DynamicDetailAdapter adapter;
	private final BlowRecord item;
	private final int position;

	ReplyLongClickListener(DynamicDetailAdapter adapter, BlowRecord item, int position) {
		this.adapter = adapter;
		this.item = item;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		if (!TextUtils.isEmpty(adapter.app.getUserID())
				&& item.getReUid() == Integer.parseInt(adapter.app.getUserID())) {
			new ItemLongSelectDialog(adapter.context).show(item.getRebody(), true, item.getId(), true);
			((DynamicDetailActivity) adapter.context).setFloorIndex(position);
			((DynamicDetailActivity) adapter.context).setSecondIndex(-1);
		} else {
			new ItemLongSelectDialog(adapter.context).show(item.getRebody(), true, 0, false);
		}
		return false;
	}
}
