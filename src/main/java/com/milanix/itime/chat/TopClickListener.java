/*
 * Forwards a pin-button click to MsgActivity.top with the position captured when the row was
 * bound; the adapter's context must be a MsgActivity.
 */
package com.milanix.itime.chat;

import android.view.View;

import com.milanix.itime.activity.msg.MsgActivity;

class TopClickListener implements View.OnClickListener {
	final ChatListAdapter owner;
	private final int position;

	TopClickListener(ChatListAdapter owner, int position) {
		this.owner = owner;
		this.position = position;

	}

	@Override
	public void onClick(View v) {
		((MsgActivity)owner.context).top(position);
	}
}
