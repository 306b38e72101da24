/*
 * On OK in a prompt dialog shown from the personal home page, opens MyWalletActivity and then
 * dismisses the dialog passed in at construction.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;

import com.milanix.itime.view.ControlDialog;

class WalletPromptOkListener implements ControlDialog.ButtonClickListener {
	final PersonalHomeActivity activity;
	private final ControlDialog dialog;

	WalletPromptOkListener(final PersonalHomeActivity personalHomeActivity,
			final ControlDialog thisDialog) {
		activity = personalHomeActivity;
		dialog = thisDialog;
	}

		@Override
		public void onBtnClicked() {
			// 跳转至钱包
			activity.startActivity(new Intent(activity.context,
					MyWalletActivity.class));
			dialog.dismiss();
		}
	}
