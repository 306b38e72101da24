/*
 * Dialog button handler that starts PKExchangActivity. Its body does the same as
 * BlowPkExchangeListener, so either can be wired to a button with the same result.
 */
package com.milanix.itime.activity.main;

import android.content.Intent;

import com.milanix.itime.activity.discover.game.PKExchangActivity;
import com.milanix.itime.view.ControlDialog;

class BlowPkListener implements ControlDialog.ButtonClickListener {
	final BlowActivity blowActivity;

	BlowPkListener(BlowActivity blowActivity) {
		this.blowActivity = blowActivity;
	}

	@Override
	public void onBtnClicked() {
		blowActivity.startActivity(new Intent(blowActivity.context,
				PKExchangActivity.class));
	}
}
