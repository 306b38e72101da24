/*
 * Confirm handler that opens the phone dialer with the app's server phone number filled in, then
 * closes the dialog.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.net.Uri;

import com.milanix.itime.view.ControlDialog;

class MoreDialPhoneListener implements ControlDialog.ButtonClickListener {
	final MoreActivity activity;
	private final ControlDialog dialog;

	MoreDialPhoneListener(MoreActivity activity, ControlDialog dialog) {
		this.activity = activity;
		this.dialog=dialog;
	}

	@Override
	public void onBtnClicked() {
		Uri uri = Uri.parse("tel:" + activity.app.getServerPhone());
		// ACTION_DIAL only shows the number in the dialer and does not place the call, so no call
		// permission is needed.
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		activity.startActivity(it);
		dialog.dismiss();
	}

}
