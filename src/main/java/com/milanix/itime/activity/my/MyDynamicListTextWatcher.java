/*
 * Enables the reply button only while the reply box holds text. Null or empty text gives the gray,
 * unclickable style, and any other text gives the white, clickable one. Only onTextChanged acts,
 * and it reads the edit box rather than the callback arguments.
 */
package com.milanix.itime.activity.my;

import android.text.Editable;
import android.text.TextWatcher;

import com.milanix.itime.R;

class MyDynamicListTextWatcher implements TextWatcher {
	final MyDynamicListActivity activity;

	MyDynamicListTextWatcher(MyDynamicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// A lone space counts as text, because only the exact empty string is checked.
		if (activity.replyEdit.getText() == null
				|| "".equals(activity.replyEdit.getText().toString())) {
			activity.replyButton.setBackgroundResource(R.drawable.edit_bg);
			activity.replyButton.setTextColor(activity.context.getResources()
					.getColor(R.color.lightgray));
			activity.replyButton.setClickable(false);
		} else {
			activity.replyButton.setBackgroundResource(R.drawable.btn_shortbg);
			activity.replyButton.setTextColor(activity.context.getResources()
					.getColor(R.color.white));
			activity.replyButton.setClickable(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
