/*
 * Forwards a tap on a row's option button to AttendActivity.showOpt with the user and list
 * position captured when the row was bound.
 */
package com.milanix.itime.adapter3;

import android.view.View;

import com.milanix.itime.activity.my.AttendActivity;
import com.milanix.itime.model.chat.ChatUser;

class AttendOptClickListener implements View.OnClickListener {

    final AttendAdapter adapter;
    private final ChatUser attendItem;
    private final int position;

    AttendOptClickListener(AttendAdapter attendAdapter, ChatUser user,
            int position) {
        adapter = attendAdapter;
        attendItem = user;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // In any other host context the tap does nothing.
        if (adapter.context instanceof AttendActivity) {
            ((AttendActivity) adapter.context).showOpt(attendItem, position);
        }
    }

}
