package com.milanix.itime.activity.login;

import android.view.View;

/**
 * Checks the phone number when the field loses focus.
 */
class PhoneFocusListener implements View.OnFocusChangeListener {
	final Regist1Activity activity;

	PhoneFocusListener(Regist1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			activity.checkPhone();
		}
	}
}
