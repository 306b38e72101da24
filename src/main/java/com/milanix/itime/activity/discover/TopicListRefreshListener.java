/*
 * Handles pull-to-refresh on the topic list. Without a network it toasts and calls failupdate.
 * Otherwise it sets the activity's page to 0 before calling getList.
 */
package com.milanix.itime.activity.discover;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

/**
 * 话题列表下拉刷新
 */
class TopicListRefreshListener implements CustomListView.RefreshListener {
    final TopicListActivity activity;

    TopicListRefreshListener(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtil2.isHasNetWork(activity.context)) {
            ToastUtil.toastGolbalMsg(activity.context, R.string.app_nonetwork);
            activity.failupdate();

        } else {
            // Resetting page is the only step that separates refresh from load-more, which calls
            // getList with page untouched.
            activity.page = 0;

            activity.getList();
        }
    }
}
