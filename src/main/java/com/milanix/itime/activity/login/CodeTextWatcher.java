package com.milanix.itime.activity.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed phone number clears the verification code, which belongs to the old number.
 */
class CodeTextWatcher implements TextWatcher {
	final Regist1Activity activity;

	CodeTextWatcher(Regist1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.codeEdit.setText("");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}
}
