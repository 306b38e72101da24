/*
 * Load-more handler for NearActivity's list. With no network it shows the no-network toast and
 * stops. Otherwise getIWantList fetches more while keeping the current page value.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class NearLoadMoreListener implements CustomListView.LoadMoreListener {
	final NearActivity nearActivity;

	NearLoadMoreListener(NearActivity nearActivity) {
		this.nearActivity = nearActivity;
	}

	@Override
	public void onLoadMore() {
		// 检查网络状态
		if (!NetworkUtil2.isHasNetWork(nearActivity.context)) {
			ToastUtil.toastGolbalMsg(nearActivity.context, R.string.app_nonetwork);
			return;
		}

		nearActivity.getIWantList();
	}
}
