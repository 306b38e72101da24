/*
 * Hides the emoji panel of the personal home page whenever the watched view gains focus; losing
 * focus leaves the panel as it is.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class PersonalHomeFocusListener implements View.OnFocusChangeListener {

	final PersonalHomeActivity activity;

	PersonalHomeFocusListener(final PersonalHomeActivity personalHomeActivity) {
		activity = personalHomeActivity;
	}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				activity.emojiconsView.setVisibility(View.GONE);
			}
		}
	}
