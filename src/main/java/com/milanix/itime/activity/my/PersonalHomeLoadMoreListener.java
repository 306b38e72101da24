/*
 * Handles the list's load-more request on the personal home page by asking the activity to load
 * the next dynamics.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class PersonalHomeLoadMoreListener implements CustomListView.LoadMoreListener {
	final PersonalHomeActivity activity;

	PersonalHomeLoadMoreListener(
			final PersonalHomeActivity personalHomeActivity) {
		activity = personalHomeActivity;
	}

		@Override
		public void onLoadMore() {
			// With no network a toast is shown and loadDynamics() is never called.
			if (!NetworkUtil2.isHasNetWork(activity.context)) {
				ToastUtil.toastGolbalMsg(activity.context, R.string.app_nonetwork);
				return;
			}
			// Paging is left to the activity; this listener keeps no page state of its own.
			activity.loadDynamics();
		}
	}
