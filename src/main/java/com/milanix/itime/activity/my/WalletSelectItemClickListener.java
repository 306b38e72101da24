/*
 * Opens the transfer page for the user picked from the wallet select list. It passes the ChatUser
 * as attend and the activity's maxValue, then finishes the select page so back does not return to
 * it.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.model.chat.ChatUser;

class WalletSelectItemClickListener implements AdapterView.OnItemClickListener {
	final WalletSelectActivity activity;

	WalletSelectItemClickListener(final WalletSelectActivity walletSelectActivity) {
		activity=walletSelectActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is one less than the list position, e.g. position 1 reads item 0, so
		// the list's first row is not an adapter item.
		ChatUser chatUser = (ChatUser) activity.visitorAdapter.getItem(position - 1);
		Intent intent = new Intent(activity.context,
				WalletTransferorActivity.class);
		intent.putExtra("attend", chatUser);
		intent.putExtra("maxValue", activity.maxValue);
		activity.context.startActivity(intent);
		activity.finish();
	}
}
