/*
 * Load-more callback for the dynamic list. With no network it shows a toast and calls the
 * activity's overRefresh; otherwise it fetches through getDynamicList.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class MyDynamicListLoadMoreListener implements CustomListView.LoadMoreListener {
	final MyDynamicListActivity activity;

	MyDynamicListLoadMoreListener(MyDynamicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtil2.isHasNetWork(activity.context)) {
			ToastUtil.toastGolbalMsg(activity.context, R.string.app_nonetwork);
			activity.overRefresh();
		} else {
			activity.getDynamicList();
		}
	}
}
