/*
 * Scrolls the tag activity's selectScroll to the bottom, reaching the activity through the delete
 * listener that posts it.
 */
package com.milanix.itime.activity.my;

import android.widget.ScrollView;

class ModifyTagScrollDownRunnable implements Runnable {
	final ModifyTagDeleteListener listener;

	ModifyTagScrollDownRunnable(ModifyTagDeleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.selectScroll.fullScroll(ScrollView.FOCUS_DOWN);
	}

}
