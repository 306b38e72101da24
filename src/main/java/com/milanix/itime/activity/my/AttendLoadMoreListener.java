/*
 * Forwards the custom list view's load-more request to the attend activity's getList method.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.CustomListView;

class AttendLoadMoreListener implements CustomListView.LoadMoreListener {
    final AttendActivity activity;

    AttendLoadMoreListener(AttendActivity attendActivity) {
        activity = attendActivity;
    }

    @Override
    public void onLoadMore() {
        activity.getList();
    }
}
