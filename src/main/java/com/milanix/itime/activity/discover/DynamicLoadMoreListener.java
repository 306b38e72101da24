/*
 * Forwards the list's load-more event to the activity's getDynamicList, which fetches the next
 * batch; the listener keeps only the activity reference.
 */
package com.milanix.itime.activity.discover;

import com.milanix.itime.view.CustomListView;

/**
 * 加载更多事件
 * 
 */
class DynamicLoadMoreListener implements CustomListView.LoadMoreListener {
	final DynamicActivity activity;

	DynamicLoadMoreListener(DynamicActivity dynamicActivity) {
		this.activity = dynamicActivity;
	}

	@Override
	public void onLoadMore() {
		activity.getDynamicList();
	}
}
