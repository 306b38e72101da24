/*
 * Confirm handler for a dialog: it opens MyWalletActivity through the detail activity and then
 * dismisses the dialog, passing no data in the intent.
 */
package com.milanix.itime.activity.main;

import android.content.Intent;

import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.view.ControlDialog;

class WalletDialogListener implements ControlDialog.ButtonClickListener {
	
	final IWantDetailActivity activity;

	private final ControlDialog dialog;

	WalletDialogListener(IWantDetailActivity activity, ControlDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onBtnClicked() {
		Intent intent = new Intent(activity.context, MyWalletActivity.class);
		activity.startActivity(intent);
		dialog.dismiss();
	}
	
}
