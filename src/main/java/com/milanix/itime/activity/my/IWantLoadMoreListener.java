/*
 * When the list asks for more, this requests the fragment's next page through loadData, which
 * raises pageNumber before fetching.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.CustomListView;

class IWantLoadMoreListener implements CustomListView.LoadMoreListener {

    final IWantListFragment fragment;

    IWantLoadMoreListener(IWantListFragment iWantListFragment) {
        fragment = iWantListFragment;
    }

    @Override
    public void onLoadMore() {
        fragment.loadData();
    }

}
