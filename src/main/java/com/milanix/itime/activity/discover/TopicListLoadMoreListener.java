/*
 * Handles load-more on the topic list. Without a network it toasts and calls the activity's
 * failupdate. Otherwise it calls getList with the activity's page left unchanged.
 */
package com.milanix.itime.activity.discover;

import com.milanix.itime.R;
import com.milanix.itime.view.CustomListView;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

/**
 * 话题列表加载更多
 */
class TopicListLoadMoreListener implements CustomListView.LoadMoreListener {
    final TopicListActivity activity;


    TopicListLoadMoreListener(TopicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        if (!NetworkUtil2.isHasNetWork(activity.context)) {
            ToastUtil.toastGolbalMsg(activity.context, R.string.app_nonetwork);
            activity.failupdate();

        } else {

            activity.getList();
        }
    }

}
