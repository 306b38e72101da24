/*
 * On OK in the change-want dialog, starts GiveUpTask with 8007 and the current want's id joined by
 * a comma, e.g. "8007,15", then dismisses the dialog.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.request.GiveUpTask;
import com.milanix.itime.view.ControlDialog;

class WantChangeOkListener implements ControlDialog.ButtonClickListener {
		final WantClickListener owner;
		private final ControlDialog dialog;

		WantChangeOkListener(final WantClickListener outer,final ControlDialog thisDialog) {
			owner=outer;
			dialog=thisDialog;
		}

		@Override
		public void onBtnClicked() {
			new GiveUpTask(owner.activity.context).execute("8007,"
					+ owner.activity.iWant.getIwantId());
			dialog.dismiss();
		}
	}
