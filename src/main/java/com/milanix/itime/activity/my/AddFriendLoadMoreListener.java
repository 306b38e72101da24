/*
 * Hands the list view's load-more callback to the activity's search, so reaching the end of the
 * list runs search again.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.CustomListView;

class AddFriendLoadMoreListener implements CustomListView.LoadMoreListener {
	final AddFriendMainActivity activity;

	AddFriendLoadMoreListener(AddFriendMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		activity.search();
	}

}
