/*
 * Confirm handler for a dialog: it starts a GiveUpTask for the current wanted item and then
 * dismisses the dialog.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.asyn.request.GiveUpTask;
import com.milanix.itime.view.ControlDialog;

class ServiceRequestDialogListener implements ControlDialog.ButtonClickListener {
	
	final IWantDetailActivity activity;

	private final ControlDialog dialog;

	ServiceRequestDialogListener(IWantDetailActivity activity, ControlDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onBtnClicked() {
		GiveUpTask giveUpTask = new GiveUpTask(activity.context);
		// For iwantId 42 the single argument is "8007,42".
		giveUpTask.execute(new String[]{"8007," + activity.iwantId});
		dialog.dismiss();
	}
	
}
