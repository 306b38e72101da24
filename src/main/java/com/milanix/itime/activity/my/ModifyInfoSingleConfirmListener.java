/*
 * Handles the confirm button of the single-text input dialog. If validation with code 5 passes, it
 * sends the URL-encoded text to a BindOpenIdTask of type 5 and closes the dialog.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.itime.view.ControlDialog;

import java.net.URLEncoder;

class ModifyInfoSingleConfirmListener implements ControlDialog.ButtonClickListener {
 final ModifyInfoActivity activity;

	ModifyInfoSingleConfirmListener(ModifyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBtnClicked() {
		String value = activity.inputDialog.getSingleTxt();

		// Invalid input leaves the dialog open so the user can correct it.
		if (activity.validateInput(5,
				activity.inputDialog.getSingle()) == true) {
			String utf8Single = URLEncoder.encode(value);
			BindOpenIdTask task = new BindOpenIdTask(
					activity.context, 5);
			task.execute(new String[] {utf8Single });
			activity.inputDialog.dismiss();
		}
	}

}
