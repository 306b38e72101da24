/*
 * Dialog button handler that opens PKExchangActivity from the BlowActivity's context. finish is
 * not called, so the BlowActivity stays underneath.
 */
package com.milanix.itime.activity.main;

import android.content.Intent;

import com.milanix.itime.activity.discover.game.PKExchangActivity;
import com.milanix.itime.view.ControlDialog;

class BlowPkExchangeListener implements ControlDialog.ButtonClickListener {

	final BlowActivity blowActivity;

	BlowPkExchangeListener(BlowActivity blowActivity) {
		this.blowActivity = blowActivity;
	}

	@Override
	public void onBtnClicked() {
		blowActivity.startActivity(new Intent(blowActivity.context, PKExchangActivity.class));
	}
}
