/*
 * Forwards each load-more event from the comment list straight to the detail activity's
 * getCommentList, with no other checks.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.view.CustomListView;

class CommentLoadMoreListener implements CustomListView.LoadMoreListener {
	
	final IWantDetailActivity activity;

	CommentLoadMoreListener(IWantDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		activity.getCommentList();
	}
}
