/*
 * Opens the reply input aimed at the want's own author, passing 0 where ReplyItemClickListener
 * passes a reply record's id; the adapter's context must be an IWantDetailActivity.
 */
package com.milanix.itime.adapter2;

import android.view.View;

import com.milanix.itime.activity.main.IWantDetailActivity;

class WantReplyClickListener implements View.OnClickListener {

    final WantDetailAdapter owner;

    WantReplyClickListener(WantDetailAdapter wantDetailAdapter) {
        owner = wantDetailAdapter;
    }

    @Override
    public void onClick(View v) {

        ((IWantDetailActivity) owner.context).showReplyLay(0,
                owner.want.getUid(), owner.want.getJid(), owner.want.getUserName());
    }

}
