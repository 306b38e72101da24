/*
 * Keeps the activity's tab selection in step with the pager. Each selected page index is passed to
 * selectTab and logged, and scroll events are ignored.
 */
package com.milanix.itime.activity.my;

import android.support.v4.view.ViewPager;

import com.milanix.lib.util.DebugLog;

class MyIwantListPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MyIwantListActivity activity;
	
	MyIwantListPageChangeListener(MyIwantListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int index) {
		activity.selectTab(index);
		DebugLog.error("index"+index);
	}

}
