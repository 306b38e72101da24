/*
 * Runs on the UI thread: replaces the activity's recent list with ChatDao's recent contacts, gives
 * it to the adapter, then hides the loading view.
 */
package com.milanix.itime.activity.msg;

import com.milanix.lib.database2.ChatDao;

/**
 * 读取最近联系人并刷新列表
 * 
 */
class RecentLoadRunnable implements Runnable {

	final RefreshThread thread;

	RecentLoadRunnable(RefreshThread refreshThread) {
		thread = refreshThread;
	}

	@Override
	public void run() {
		thread.activity.recentList = new ChatDao(thread.activity.context).getRecentContacts();
		thread.activity.adapter.update(thread.activity.recentList);
		thread.activity.hideLoading();
	}
}
