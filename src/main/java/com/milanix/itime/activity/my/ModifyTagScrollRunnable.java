/*
 * When run, scrolls the activity's selectScroll all the way down using fullScroll with FOCUS_DOWN.
 */
package com.milanix.itime.activity.my;

import android.widget.ScrollView;

class ModifyTagScrollRunnable implements Runnable {
	final ModifyTagActivity activity;

	ModifyTagScrollRunnable(ModifyTagActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.selectScroll.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
