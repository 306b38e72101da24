/*
 * Shows an ItemLongSelectDialog with a BlowRecord's body on long press, always with id 0 and a
 * false last flag, and returns false so the press is not consumed.
 */
package com.milanix.itime.adapter2;

import android.view.View;

import com.milanix.itime.model.shop.BlowRecord;
import com.milanix.itime.view.ItemLongSelectDialog;

class ShowBodyLongClickListener implements View.OnLongClickListener {
	final WantDetailAdapter adapter;
	private final BlowRecord comment;

	ShowBodyLongClickListener(WantDetailAdapter wantDetailAdapter, BlowRecord comment) {
		this.adapter = wantDetailAdapter;
		this.comment = comment;
	}

	@Override
	public boolean onLongClick(View v) {
		new ItemLongSelectDialog(adapter.context).show(comment.getRebody(),true,0,false);
		return false;
	}
}
