/*
 * Posts an empty message to the banner's scroll handler on each timer tick.
 */
package com.milanix.itime.view;

import java.util.TimerTask;

class AutoScrollTask extends TimerTask {
	
	final BannerView banner;

	AutoScrollTask(BannerView banner) {
		this.banner = banner;
	}
	
	@Override
	public void run() {
				banner.scrollHandler.sendEmptyMessage(0);
	}

}
