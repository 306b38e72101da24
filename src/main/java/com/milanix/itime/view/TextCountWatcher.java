/*
 * Keeps a ControlDialog's multi-line counter showing the text length over 140 as the user types.
 */
package com.milanix.itime.view;

import android.text.Editable;
import android.text.TextWatcher;

class TextCountWatcher implements TextWatcher {

	final ControlDialog dialog;
	
	TextCountWatcher(ControlDialog dialog) {
		this.dialog = dialog;
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Above 140 characters, the counter keeps the last value it showed.
		if (dialog.multiEdit.getText().toString().length() <= 140)
			dialog.multiMonitor.setText(dialog.multiEdit.getText().toString().length() + "/" + 140);	
	}

	public void beforeTextChanged(CharSequence s, int start, int before, int afte) {

	}

	public void afterTextChanged(Editable s) {

	}
}
