/*
 * Turns the banner pager one page forward per message, wrapping back to the first page.
 */
package com.milanix.itime.view;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
	
	final BannerView owner;
	ScrollHandler(BannerView banner) {
		this.owner = banner;
	}

	@Override
	public void handleMessage(Message msg) {
		// With three banners, page 2 goes back to page 0.
		if (owner.pager.getCurrentItem() >= owner.banners.size() - 1) {
			owner.pager.setCurrentItem(0);
		} else {
			owner.pager.setCurrentItem(owner.pager.getCurrentItem() + 1);
		}
	}

}
