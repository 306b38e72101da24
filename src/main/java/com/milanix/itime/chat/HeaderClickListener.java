/*
 * Avatar click handler for chat-list rows; it keeps its adapter, but onClick has an empty body.
 */
package com.milanix.itime.chat;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
	final ChatListAdapter holder;

	HeaderClickListener(ChatListAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View arg0) {
	}
}
