/*
 * Hides the detail activity's emoji panel whenever the watched view gains focus; losing focus
 * leaves the panel as it is.
 */
package com.milanix.itime.activity.main;

import android.view.View;

class CommentFocusListener implements View.OnFocusChangeListener {
	
	final IWantDetailActivity activity;

	CommentFocusListener(IWantDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.emojiconsView.setVisibility(View.GONE);
		}
	}
	
}
