/*
 * On pull-to-refresh, resets the fragment's page counter to 0, so loadData requests page 1 and its
 * response replaces the list.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.CustomListView;

class IWantRefreshListener implements CustomListView.RefreshListener {

    final IWantListFragment fragment;

    IWantRefreshListener(IWantListFragment iWantListFragment) {
        fragment = iWantListFragment;
    }

    @Override
    public void onRefresh() {
        fragment.pageNumber = 0;
        fragment.loadData();
    }

}
