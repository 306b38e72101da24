package com.milanix.itime.activity.login;

import android.view.View;

/**
 * Cancel closes the birthday picker.
 */
class DialogDismissListener implements View.OnClickListener {
	final Regist3Activity activity;

	DialogDismissListener(Regist3Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.diloag.dismiss();
	}
}
