/*
 * Switches the add-friend search button between two looks as the search box text changes.
 * Non-empty text gives it the short-button background, white text and clicks. Empty or null text
 * gives it the edit background, light gray text and no clicks.
 */
package com.milanix.itime.activity.my;

import android.text.Editable;
import android.text.TextWatcher;

import com.milanix.itime.R;
import com.milanix.lib.util.DensityUtil;

class AddFriendTextWatcher implements TextWatcher {
	final AddFriendMainActivity activity;

	AddFriendTextWatcher(final AddFriendMainActivity addFriendMainActivity) {
		activity = addFriendMainActivity;
	}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The 10dp padding is converted to pixels for the screen density and set again after
			// each background change, so both states keep the same padding.
			int padding = DensityUtil.dip2px(activity.context, 10f);
			// The check reads the search box itself rather than the s argument.
			if (activity.searchEdit.getText() != null
					&& !"".equals(activity.searchEdit.getText().toString())) {
				activity.searchButton.setBackgroundResource(R.drawable.btn_shortbg);
				activity.searchButton.setTextColor(activity.context.getResources().getColor(
						R.color.white));
				activity.searchButton.setPadding(padding, padding, padding, padding);
				activity.searchButton.setClickable(true);
			} else {
				activity.searchButton.setBackgroundResource(R.drawable.edit_bg);
				activity.searchButton.setTextColor(activity.context.getResources().getColor(
						R.color.lightgray));
				activity.searchButton.setPadding(padding, padding, padding, padding);
				activity.searchButton.setClickable(false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}
