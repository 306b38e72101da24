/*
 * Passes the list view's load-more callback to the activity, so each load-more event makes another
 * getList call.
 */
package com.milanix.itime.activity.discover.game;

import com.milanix.itime.view.CustomListView;

class FriendSelectLoadMoreListener implements CustomListView.LoadMoreListener {

	final FriendSelectActivity activity;
	
	FriendSelectLoadMoreListener(FriendSelectActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onLoadMore() {
		activity.getList();
	}

}
