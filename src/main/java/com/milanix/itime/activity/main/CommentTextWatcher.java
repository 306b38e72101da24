/*
 * Keeps the reply button in step with the reply field. On every text change it disables and greys
 * the button when the field is empty, and enables it with white text otherwise.
 */
package com.milanix.itime.activity.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.milanix.itime.R;

class CommentTextWatcher implements TextWatcher {

	final IWantDetailActivity activity;
	
	CommentTextWatcher(IWantDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the activity's field rather than s, so typing "a" enables the button and deleting
		// back to an empty string disables it again.
		if (activity.replyEdit.getText() == null
				|| "".equals(activity.replyEdit.getText().toString())) {
			activity.replyButton.setBackgroundResource(R.drawable.edit_bg);
			activity.replyButton.setTextColor(activity.context.getResources().getColor(R.color.lightgray));
			activity.replyButton.setEnabled(false);
		} else {
			activity.replyButton.setBackgroundResource(R.drawable.btn_shortbg);
			activity.replyButton.setTextColor(activity.context.getResources().getColor(R.color.white));
			activity.replyButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s) {}
	
}
