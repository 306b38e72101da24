package com.milanix.itime.activity.main;

import android.view.View;

import com.milanix.lib.database2.ChatDao;

class UnreadBadgeUpdater implements Runnable {

	final UnreadBadgeThread unreadBadgeThread;

	UnreadBadgeUpdater(UnreadBadgeThread unreadBadgeThread) {
		this.unreadBadgeThread = unreadBadgeThread;
	}

	@Override
	public void run() {
		try {
			// Because the runnable is posted with runOnUiThread, this 800 ms sleep blocks the UI
			// thread.
			UnreadBadgeThread.sleep(800);
			int unreadnum = new ChatDao(unreadBadgeThread.mainActivity.context)
					.getUnreadCount();

			// A count of zero leaves the badge as it was. It is never hidden here.
			if (unreadnum > 0) {
				// Counts above 99 are capped: 150 shows "99+".
				if (unreadnum > 99) {
					unreadBadgeThread.mainActivity.msgPoint
							.setText("99+");
				} else {
					unreadBadgeThread.mainActivity.msgPoint
							.setText(unreadnum + "");
				}

				unreadBadgeThread.mainActivity.msgPoint
						.setVisibility(View.VISIBLE);

			}

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

}
