/*
 * On pull-to-refresh, resets the activity's page and num counters to zero and then calls
 * getAtMeList, so fetching starts again from the beginning.
 */
package com.milanix.itime.activity.discover;

import com.milanix.itime.view.CustomListView;

/**
 * 下拉刷新
 * 
 */
class AtMeRefreshListener implements CustomListView.RefreshListener {
	final AtMeListActivity activity;

	AtMeRefreshListener(AtMeListActivity atMeListActivity) {
		this.activity = atMeListActivity;
	}

	@Override
	public void onRefresh() {
		activity.page = 0;
		activity.num = 0;
		activity.getAtMeList();
	}
};
