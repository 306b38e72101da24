/*
 * Confirm handler that starts a GiveUpTask for the activity's current want and then closes the
 * dialog.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.request.GiveUpTask;
import com.milanix.itime.view.ControlDialog;

class MyIwantGiveUpListener implements ControlDialog.ButtonClickListener {
	final MyIwantListActivity activity;
	private final ControlDialog dialog;

	MyIwantGiveUpListener(MyIwantListActivity activity,ControlDialog dialog) {
		this.activity = activity;
		this.dialog=dialog;
	}

	@Override
	public void onBtnClicked() {
		GiveUpTask task = new GiveUpTask(
				activity.context);
		// The task's single argument is 8007 and the want id joined by a comma, for example
		// "8007,42" for want id 42.
		task.execute(new String[] { "8007,"
				+ activity.want.getWantId() });
		dialog.dismiss();
	}

}
