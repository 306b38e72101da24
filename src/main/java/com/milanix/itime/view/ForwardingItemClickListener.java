package com.milanix.itime.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a click on a row of SimpleListDialog's list to its OnItemSelectListener, by position.
 */
class ForwardingItemClickListener implements AdapterView.OnItemClickListener {

	private final SimpleListDialog dialog;

	ForwardingItemClickListener(SimpleListDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.listener.onItem(position);
	}
}
