package com.milanix.itime.adapter;

import android.view.View;

import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;

/**
 * Opens search from the placeholder row. Only DynamicActivity and MyDynamicListActivity react; any
 * other host ignores the tap.
 */
class SearchClickListener implements View.OnClickListener {

    final DynamicAdapter adapter;

    SearchClickListener(DynamicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.context instanceof DynamicActivity) {
            ((DynamicActivity) adapter.context).search();
        } else if (adapter.context instanceof MyDynamicListActivity) {
            ((MyDynamicListActivity) adapter.context).toSearchActivity();
        }
    }
}
