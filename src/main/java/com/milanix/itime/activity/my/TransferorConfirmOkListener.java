/*
 * On OK in the transfer confirmation, starts TransferTask with 4003, the typed amount and the
 * target user's uid joined by commas, e.g. "4003,50,1234", then dismisses the dialog.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.fetch.TransferTask;
import com.milanix.itime.view.ControlDialog;

class TransferorConfirmOkListener implements ControlDialog.ButtonClickListener {
	final WalletTransferorActivity activity;
	private final ControlDialog dialog;

	TransferorConfirmOkListener(final WalletTransferorActivity outer,final ControlDialog thisDialog) {
		activity=outer;
		dialog=thisDialog;

	}
		@Override
		public void onBtnClicked() {
			// 向对方发起转账
			new TransferTask(activity.context).execute("4003," + activity.valueInput.getText().toString()
					+ "," + activity.targetUser.getUid());
			dialog.dismiss();

		}
	}
