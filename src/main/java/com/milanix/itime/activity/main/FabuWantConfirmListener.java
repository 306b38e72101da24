/*
 * Confirm-button handler for a ControlDialog in FabuWantActivity. It starts a GiveUpTask for the
 * current wanted item and then dismisses the dialog it was given.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.asyn.request.GiveUpTask;
import com.milanix.itime.view.ControlDialog;

class FabuWantConfirmListener implements ControlDialog.ButtonClickListener {

	final FabuWantActivity fabuWantActivity;
	private final ControlDialog dialog;

	FabuWantConfirmListener(FabuWantActivity fabuWantActivity, ControlDialog dialog) {
		this.fabuWantActivity = fabuWantActivity;
		this.dialog = dialog;
	}

	@Override
	public void onBtnClicked() {
		GiveUpTask task = new GiveUpTask(fabuWantActivity.context);
		// The task gets one comma-separated string: 8007, then the item's iwantId. For id 15 this
		// is "8007,15".
		task.execute("8007,"+fabuWantActivity.iWant.getIwantId());

		dialog.dismiss();

	}
}
