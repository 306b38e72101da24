/*
 * Background thread whose only work is posting a RecentLoadRunnable to the activity's UI thread,
 * so the load runs there.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;

/**
 * 启动后切回主线程加载最近联系人
 * 
 */
class RefreshThread extends Thread {

	final MsgActivity activity;

	RefreshThread(MsgActivity msgActivity) {
		activity = msgActivity;
	}

	@Override
	public void run() {
		((Activity) activity.context).runOnUiThread(new RecentLoadRunnable(this));
	}
}
