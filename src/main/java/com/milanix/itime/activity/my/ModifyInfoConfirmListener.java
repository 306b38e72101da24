/*
 * Confirm-button handler for the activity's input dialog: when the dialog's entry passes the
 * activity's check with mode 1, it starts a bind task with the URL-encoded text and closes the
 * dialog.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.itime.view.ControlDialog;

import java.net.URLEncoder;

class ModifyInfoConfirmListener implements ControlDialog.ButtonClickListener {

	final ModifyInfoActivity activity;

	ModifyInfoConfirmListener(ModifyInfoActivity modifyInfoActivity) {
		this.activity = modifyInfoActivity;

	}

	@Override
	public void onBtnClicked() {
		String phone = this.activity.inputDialog.getSingleTxt();
		if (this.activity.validateInput(1, this.activity.inputDialog.getSingle())) {
			new BindOpenIdTask(this.activity.context, 1)
					.execute(new String[] { URLEncoder.encode(phone) });
			// The dialog stays open when validation fails, so the entry can be corrected.
			this.activity.inputDialog.dismiss();
		}
	}
}
