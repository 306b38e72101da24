/*
 * Pull-to-refresh handler for RecommendActivity. It checks the network, then sets page to 0, so
 * getRecommend raises it to 1 and updateIWant replaces the list instead of appending.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class RecommendRefreshListener implements CustomListView.RefreshListener {
	final RecommendActivity recommendActivity;

	RecommendRefreshListener(RecommendActivity activity) {
		this.recommendActivity = activity;
	}

	@Override
	public void onRefresh() {
		// 检查网络状态
		if (!NetworkUtil2.isHasNetWork(recommendActivity.context)) {
			ToastUtil.toastGolbalMsg(recommendActivity.context, R.string.app_nonetwork);
			return;
		}

		/**
		 * 页码重置
		 */
		recommendActivity.page = 0;
		recommendActivity.getRecommend();
	}
}
