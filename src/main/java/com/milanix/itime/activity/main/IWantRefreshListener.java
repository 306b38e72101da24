/*
 * Handles pull-to-refresh on the wanted list. With no network it shows a toast and changes
 * nothing; otherwise it sets page to 0 before calling getIWantList, so that call sees page 0.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class IWantRefreshListener implements CustomListView.RefreshListener {
	
	final IWantActivity activity;

	IWantRefreshListener(IWantActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onRefresh() {
		if (!NetworkUtil2.isHasNetWork(activity.context)) {
			ToastUtil.toastGolbalMsg(activity.context, R.string.app_nonetwork);
		} else {
			activity.page = 0;
			activity.getIWantList();
		}
	}
}
