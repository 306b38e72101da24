/*
 * Click handler for one PK record button. When the context is a GameMyPKRecordActivity, mode 1
 * passes the position to its send handler and any other mode passes it to its accept handler.
 */
package com.milanix.itime.ui.pk;

import android.view.View;

import com.milanix.itime.activity.discover.game.GameMyPKRecordActivity;

class PkRecordClickListener implements View.OnClickListener {
	final PkRecordAdapter adapter;
	private final int position;

	PkRecordClickListener(PkRecordAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
	
		// Clicks from any other context are ignored.
		if(adapter.context instanceof GameMyPKRecordActivity) {
			if (adapter.mode == 1)
				((GameMyPKRecordActivity) adapter.context).send.btnClick(position);
			else {
				((GameMyPKRecordActivity) adapter.context).accept.btnClick(position);
		
			}
		}
	}
	
}
