/*
 * Opens PersonalHomeActivity for the chat partner. It passes the partner's other uid as the string
 * extra "uid" and reads the context and partner from its ChatAdapter when clicked.
 */
package com.milanix.itime.chat;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;

class PersonalHomeClickListener implements View.OnClickListener {
	final ChatAdapter holder;

	PersonalHomeClickListener(ChatAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View arg0) {
		Intent i = new Intent(holder.context, PersonalHomeActivity.class);
		i.putExtra("uid", String.valueOf(holder.partner.getOtherUid()));
		holder.context.startActivity(i);

	}
}
