/*
 * Keeps the reply button in step with the reply box. On each text change it checks whether
 * replyEdit is empty and switches the button between a gray, unclickable style and a white-text,
 * clickable one.
 */
package com.milanix.itime.activity.discover;

import android.text.Editable;
import android.text.TextWatcher;

import com.milanix.itime.R;

/**
 * 设置输入框
 * 
 */
class DynamicTextWatcher implements TextWatcher {
	final DynamicActivity activity;

	DynamicTextWatcher(DynamicActivity dynamicActivity) {
		this.activity = dynamicActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The check reads replyEdit's whole current text, not the s argument, and treats null the
		// same as empty.
		if (activity.replyEdit.getText() == null
				|| "".equals(activity.replyEdit.getText().toString())) {
			activity.replyButton
					.setBackgroundResource(R.drawable.edit_bg);
			activity.replyButton
					.setTextColor(activity.context.getResources().getColor(
							R.color.lightgray));
			activity.replyButton.setClickable(false);
		} else {
			activity.replyButton
					.setBackgroundResource(R.drawable.btn_shortbg);
			activity.replyButton
					.setTextColor(activity.context.getResources().getColor(
							R.color.white));
			activity.replyButton.setClickable(true);
		}
	}

	/**
	 * Only onTextChanged acts; TextWatcher requires this callback and afterTextChanged, and both
	 * are left empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
