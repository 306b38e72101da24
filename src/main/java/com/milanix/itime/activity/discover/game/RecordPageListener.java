/*
 * Keeps the record activity's tab styling in step with the pager: each selected page index is
 * passed to updateTabStyle, and scroll events are ignored.
 */
package com.milanix.itime.activity.discover.game;

import android.support.v4.view.ViewPager;

class RecordPageListener implements ViewPager.OnPageChangeListener {

	final GameMyPKRecordActivity activity;
	
	RecordPageListener(GameMyPKRecordActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) { activity.updateTabStyle(arg0); }

}
