/*
 * Forwards the list's load-more event to the activity's getAtMeList, which fetches the next batch;
 * the listener keeps only the activity reference.
 */
package com.milanix.itime.activity.discover;

import com.milanix.itime.view.CustomListView;

/**
 * 加载更多事件
 * 
 */
class AtMeLoadMoreListener implements CustomListView.LoadMoreListener {
	final AtMeListActivity activity;

	AtMeLoadMoreListener(AtMeListActivity atMeListActivity) {
		this.activity = atMeListActivity;
	}

	@Override
	public void onLoadMore() {
		activity.getAtMeList();
	}
}
