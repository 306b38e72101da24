/*
 * Enables the reply button on the personal home page only while the reply box holds text.
 * Non-empty text gives it the short-button background, white text and clicks. Empty text gives it
 * the edit background, light gray text and no clicks.
 */
package com.milanix.itime.activity.my;

import android.text.Editable;
import android.text.TextWatcher;

import com.milanix.itime.R;

class PersonalHomeTextWatcher implements TextWatcher {
	final PersonalHomeActivity activity;

	PersonalHomeTextWatcher(final PersonalHomeActivity personalHomeActivity) {
		activity = personalHomeActivity;
	}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The check reads the reply box itself rather than the s argument, and treats null
			// text and an empty string the same way.
			if (activity.replyEdit.getText() != null
					&& !"".equals(activity.replyEdit.getText().toString())) {
				activity.replyButton.setBackgroundResource(R.drawable.btn_shortbg);
				activity.replyButton.setTextColor(activity.context.getResources().getColor(
						R.color.white));
				activity.replyButton.setClickable(true);
			} else {
				activity.replyButton.setBackgroundResource(R.drawable.edit_bg);
				activity.replyButton.setTextColor(activity.context.getResources().getColor(
						R.color.lightgray));
				activity.replyButton.setClickable(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
