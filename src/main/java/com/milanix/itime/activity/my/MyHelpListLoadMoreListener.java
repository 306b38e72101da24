/*
 * Load-more callback for the help list. When there is no network it only shows a toast; otherwise
 * it calls getHelpList.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class MyHelpListLoadMoreListener implements CustomListView.LoadMoreListener {
	final MyHelpListActivity activity;

	MyHelpListLoadMoreListener(MyHelpListActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onLoadMore() {
		if (!NetworkUtil2.isHasNetWork(activity.context)) {
			ToastUtil.toastGolbalMsg(activity.context, R.string.app_nonetwork);
		} else {
			activity.getHelpList();
		}
	}

}
