/*
 * Button action for UpdateConfigTask's error dialog: it dismisses the dialog, then exits the app
 * through the task's application object.
 */
package com.milanix.itime.asyn.login;

import com.milanix.itime.view.ControlDialog;

class ExitButtonListener implements ControlDialog.ButtonClickListener {
	final UpdateConfigTask owner;

	private final ControlDialog dialog;

	ExitButtonListener(UpdateConfigTask updateConfigTask,final ControlDialog controlDialog) {
		this.owner = updateConfigTask;

		this.dialog=controlDialog;
	}

	@Override
	public void onBtnClicked() {
		dialog.dismiss();
		owner.app.exit();
	}
}
