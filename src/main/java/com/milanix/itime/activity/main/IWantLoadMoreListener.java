/*
 * Handles the wanted-list load-more event. Without a network connection it only shows a no-network
 * toast; otherwise it asks the activity to fetch the list and leaves the page counter untouched.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class IWantLoadMoreListener implements CustomListView.LoadMoreListener {
	
	final IWantActivity activity;

	IWantLoadMoreListener(IWantActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLoadMore() {
		if (!NetworkUtil2.isHasNetWork(activity.context)) {
			ToastUtil.toastGolbalMsg(activity.context, R.string.app_nonetwork);
		} else {
			activity.getIWantList();
		}
	}

}
