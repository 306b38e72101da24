/*
 * Page-change listener that keeps FabuWantActivity's tabs matched to the page selected in its
 * ViewPager.
 */
package com.milanix.itime.activity.main;

import android.support.v4.view.ViewPager;

import com.milanix.lib.util.DebugLog;

class FabuWantPageListener implements ViewPager.OnPageChangeListener {

	final FabuWantActivity fabuWantActivity;

	FabuWantPageListener(FabuWantActivity fabuWantActivity) {
		this.fabuWantActivity = fabuWantActivity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int index) {

		// Every page change forwards its index to refreshTabs. Scroll callbacks are ignored.
		fabuWantActivity.refreshTabs(index);
		// Each selected index is also logged through DebugLog at error level.
		DebugLog.e("index" + index);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
}
