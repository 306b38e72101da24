/*
 * Asks the host activity to fetch recommendations on tap; the cast requires the adapter's context
 * to be an IWantActivity.
 */
package com.milanix.itime.adapter2;

import android.view.View;

import com.milanix.itime.activity.main.IWantActivity;

class RecommendClickListener2 implements View.OnClickListener {
    final FeedAdapter owner;

    RecommendClickListener2(FeedAdapter owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        ((IWantActivity) owner.context).getRecommend();
    }
}
