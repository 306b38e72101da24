/*
 * Load-more handler that only calls RecommendActivity.getRecommend, which checks the network and
 * advances the page itself.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.view.CustomListView;

class RecommendLoadMoreListener implements CustomListView.LoadMoreListener {
	final RecommendActivity recommendActivity;

	RecommendLoadMoreListener(RecommendActivity activity) {
		this.recommendActivity = activity;
	}

	@Override
	public void onLoadMore() {
		recommendActivity.getRecommend();
	}
}
