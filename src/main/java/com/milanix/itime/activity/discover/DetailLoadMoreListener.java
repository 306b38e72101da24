package com.milanix.itime.activity.discover;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

/**
 * 加载更多事件
 * 
 */
class DetailLoadMoreListener implements CustomListView.LoadMoreListener {
	final DynamicDetailActivity activity;

	DetailLoadMoreListener(DynamicDetailActivity dynamicDetailActivity) {
		this.activity = dynamicDetailActivity;
	}

	@Override
	public void onLoadMore() {
		// Without a network a toast is shown, loading ends and loadComments is not called, so
		// nothing more is requested.
		if (!NetworkUtil2
				.isHasNetWork(activity.context)) {
			ToastUtil.toastGolbalMsg(activity.context,
					R.string.app_nonetwork);
			activity.overOnComplet();
		} else {
			activity.loadComments();
		}
	}
}
