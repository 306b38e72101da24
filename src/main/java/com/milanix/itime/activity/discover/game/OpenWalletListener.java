/*
 * Confirm handler for a dialog on the exchange activity: it starts MyWalletActivity from the
 * activity's context and then dismisses that dialog.
 */
package com.milanix.itime.activity.discover.game;

import android.content.Intent;

import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.view.ControlDialog;

class OpenWalletListener implements ControlDialog.ButtonClickListener {

	private final ControlDialog dialog;
	final PKExchangActivity activity;
	
	OpenWalletListener(PKExchangActivity activity,ControlDialog dialog){
		this.activity=activity;
		this.dialog=dialog;
	}
	
	@Override
	public void onBtnClicked() {
		activity.startActivity(new Intent(activity.context,
				MyWalletActivity.class));
		dialog.dismiss();
	}
}
