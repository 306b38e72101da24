package com.milanix.itime.chat;

import android.view.View;

import com.milanix.itime.activity.msg.AddressBookActivity;
import com.milanix.itime.model.profile.UserInfo;

/**
 * Click handler for the contact row button: follows the contact by phone; one who does not use
 * the app is offered an SMS invitation (AddressBookActivity.add).
 */
class ContactClickListener implements View.OnClickListener {
	final ContactAdapter holder;
	private final UserInfo user;

	ContactClickListener(ContactAdapter holder, UserInfo user) {
		this.holder = holder;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		((AddressBookActivity) holder.context).add(user.getUname(), user.getPhone());
	}
}
