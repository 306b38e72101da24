/*
 * Dialog button handler that opens MyWalletActivity on top of the BlowActivity. The BlowActivity
 * is not finished and stays in place underneath.
 */
package com.milanix.itime.activity.main;

import android.content.Intent;

import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.view.ControlDialog;

class BlowWalletListener implements ControlDialog.ButtonClickListener {

	final BlowActivity blowActivity;

	BlowWalletListener(BlowActivity blowActivity) {
		this.blowActivity = blowActivity;
	}

	@Override
	public void onBtnClicked() {
		blowActivity.startActivity(new Intent(blowActivity.context,
				MyWalletActivity.class));
	}
}
