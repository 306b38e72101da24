/*
 * Thread whose only work is to post an UnreadBadgeUpdater, built with this thread, to
 * MainActivity's UI thread through runOnUiThread.
 */
package com.milanix.itime.activity.main;

class UnreadBadgeThread extends Thread {

	final MainActivity mainActivity;

	UnreadBadgeThread(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void run() {
		mainActivity.runOnUiThread(new UnreadBadgeUpdater(this));
	}

}
