/*
 * Forwards each load-more request from the wallet select list to the activity's getList(), which
 * does the fetching.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.CustomListView;

class WalletSelectLoadMoreListener implements CustomListView.LoadMoreListener {
	final WalletSelectActivity activity;

	WalletSelectLoadMoreListener(final WalletSelectActivity walletSelectActivity) {
		activity=walletSelectActivity;
	}

	@Override
	public void onLoadMore() {
		activity.getList();
	}
}
