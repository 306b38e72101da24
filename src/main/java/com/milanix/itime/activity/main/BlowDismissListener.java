/*
 * When the attached dialog is dismissed, this listener goes back to MainActivity and closes the
 * BlowActivity.
 */
package com.milanix.itime.activity.main;

import android.content.DialogInterface;
import android.content.Intent;

class BlowDismissListener implements DialogInterface.OnDismissListener {
	final BlowActivity blowActivity;

	BlowDismissListener(BlowActivity blowActivity) {
		this.blowActivity = blowActivity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		Intent intent = new Intent(blowActivity.context,
				MainActivity.class);

		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MainActivity in the task
		// instead of stacking a new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		blowActivity.startActivity(intent);

		blowActivity.finish();

	}
}
