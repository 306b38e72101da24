/*
 * Click handler that closes the address book screen it was built with by calling finish on it.
 */
package com.milanix.itime.activity.msg;

import android.view.View;

/**
 * 退出
 *
 */
class BackClickListener implements View.OnClickListener {

	final AddressBookActivity activity;

	BackClickListener(AddressBookActivity addressbookactivity) {
		activity = addressbookactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
