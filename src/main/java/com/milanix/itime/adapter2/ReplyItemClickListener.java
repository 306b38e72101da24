/*
 * Opens the reply input on the detail screen aimed at one existing reply record, passing that
 * record's id and the uid, jid and name of the user it addresses.
 */
package com.milanix.itime.adapter2;

import android.view.View;

import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.model.shop.BlowRecord;

class ReplyItemClickListener implements View.OnClickListener {

    final WantDetailAdapter owner;
    private final BlowRecord replyInfo;

    ReplyItemClickListener(WantDetailAdapter wantDetailAdapter,
            BlowRecord replyInfo) {
        owner = wantDetailAdapter;
        this.replyInfo = replyInfo;
    }

    /**
     * The cast requires the adapter's context to be an IWantDetailActivity; any other context
     * throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((IWantDetailActivity) owner.context).showReplyLay(replyInfo.getId(),
                replyInfo.getReUid(), replyInfo.getReJid(), replyInfo.getReName());
    }

}
