package com.milanix.itime.chat;

import android.view.View;

/**
 * Click handler for the contact row button; it holds the adapter that created it.
 */
class ContactClickListener implements View.OnClickListener {
	final ContactAdapter holder;

	ContactClickListener(ContactAdapter holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {

	}
}
