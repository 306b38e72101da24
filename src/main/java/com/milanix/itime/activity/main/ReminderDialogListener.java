/*
 * Confirm handler for a dialog: it starts a ReportTask with one comma-joined request string and
 * then dismisses the dialog.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.asyn.request.ReportTask;
import com.milanix.itime.view.ControlDialog;

class ReminderDialogListener implements ControlDialog.ButtonClickListener {
	
	final IWantDetailActivity activity;

	private final ControlDialog dialog;

	ReminderDialogListener(IWantDetailActivity activity, ControlDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onBtnClicked() {
		ReportTask reportTask = new ReportTask(activity.context);
		// For iwantId 42 the string is "2017,42,3,", with the trailing comma included.
		reportTask.execute(new String[]{"2017," + activity.iwantId + ",3,"});
		dialog.dismiss();
	}
}
