/*
 * Background thread that waits 1.5 seconds after a share. It then starts MainActivity with
 * CLEAR_TOP and finishes the BlowActivity it reaches through the share listener chain.
 */
package com.milanix.itime.activity.main;

import android.content.Intent;

class ShareDelayThread extends Thread {

	final ShareItemClickListener itemClickListener;

	ShareDelayThread(ShareItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void run() {
		try {
			// An interrupt ends the wait early. The stack trace is printed, and the return to
			// MainActivity still runs.
			sleep(1500);
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		Intent intent = new Intent(
				itemClickListener.shareListener.blowActivity.context,
				MainActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		itemClickListener.shareListener.blowActivity.startActivity(intent);

		itemClickListener.shareListener.blowActivity.finish();

	}

}
