/*
 * Pull-to-refresh handler for NearActivity's list. With a network it sets page to 0 before calling
 * getIWantList, so the fetch starts over instead of continuing. Without one it only shows a toast.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class NearRefreshListener implements CustomListView.RefreshListener {
	final NearActivity nearActivity;

	NearRefreshListener(NearActivity nearActivity) {
		this.nearActivity = nearActivity;
	}

	@Override
	public void onRefresh() {
		// 检查网络状态
		if (!NetworkUtil2.isHasNetWork(nearActivity.context)) {
			ToastUtil.toastGolbalMsg(nearActivity.context, R.string.app_nonetwork);
			// Returning here leaves page untouched, so a later load-more goes on from where it
			// was.
			return;
		}

		/**
		 * 页码重置
		 */
		nearActivity.page = 0;
		nearActivity.getIWantList();
	}
}
