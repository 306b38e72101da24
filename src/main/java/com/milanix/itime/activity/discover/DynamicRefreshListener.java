/*
 * On pull-to-refresh, resets only the activity's page counter to zero and then calls
 * getDynamicList, so fetching starts again from the first page.
 */
package com.milanix.itime.activity.discover;

import com.milanix.itime.view.CustomListView;

/**
 * 刷新事件
 * 
 */
class DynamicRefreshListener implements CustomListView.RefreshListener {
	final DynamicActivity activity;

	DynamicRefreshListener(DynamicActivity dynamicActivity) {
		this.activity = dynamicActivity;
	}

	@Override
	public void onRefresh() {
		activity.page = 0;
		activity.getDynamicList();
	}
};
