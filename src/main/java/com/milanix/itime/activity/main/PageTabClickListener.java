/*
 * Bound to a fixed page index at construction. A click switches the host's view pager to that page
 * and logs the index.
 */
package com.milanix.itime.activity.main;

import android.view.View;

import com.milanix.lib.util.DebugLog;

class PageTabClickListener implements View.OnClickListener {
	
	final FabuWantActivity activity;

	private final int position;

	PageTabClickListener(FabuWantActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.viewPager.setCurrentItem(position);
		DebugLog.e("index = " + position);
	}

}
