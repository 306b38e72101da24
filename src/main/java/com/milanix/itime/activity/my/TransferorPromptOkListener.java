/*
 * Handles OK in a prompt shown by the transfer page: it opens MyWalletActivity from the transfer
 * activity's context, then dismisses the dialog it was built with.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;

import com.milanix.itime.view.ControlDialog;

class TransferorPromptOkListener implements ControlDialog.ButtonClickListener{
	final WalletTransferorActivity activity;
	private final ControlDialog dialog;

	TransferorPromptOkListener(final WalletTransferorActivity outer,final ControlDialog thisDialog) {
		activity=outer;
		dialog=thisDialog;

	}
		@Override
		public void onBtnClicked() {
			//跳转至钱包页面
			activity.startActivity(new Intent(activity.context, MyWalletActivity.class));
			dialog.dismiss();
		}
	}
