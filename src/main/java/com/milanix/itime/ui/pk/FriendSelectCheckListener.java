/*
 * Checkbox listener for one friend row that records the chosen position in FriendSelectActivity
 * and redraws the list so other boxes uncheck.
 */
package com.milanix.itime.ui.pk;

import android.widget.CompoundButton;

import com.milanix.itime.activity.discover.game.FriendSelectActivity;

class FriendSelectCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FriendSelectAdapter adapter;
	private final int position;

	FriendSelectCheckListener(FriendSelectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if (isChecked) {
			((FriendSelectActivity) adapter.context).setSelect(position);
		} else {
			// Unchecking clears the selection to -1 only if this row was the selected one.
			if (((FriendSelectActivity) adapter.context).getSelect() == position) {
				((FriendSelectActivity) adapter.context).setSelect(-1);
			}
		}
		adapter.notifyDataSetChanged();
	}
}
