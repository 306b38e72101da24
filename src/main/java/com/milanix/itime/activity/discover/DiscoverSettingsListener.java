/*
 * Dialog button handler that opens MySetActivity from the discover screen and then dismisses the
 * dialog that triggered it.
 */
package com.milanix.itime.activity.discover;

import android.content.Intent;

import com.milanix.itime.activity.my.MySetActivity;
import com.milanix.itime.view.ControlDialog;

/**
 * 设置
 * 
 */
class DiscoverSettingsListener implements ControlDialog.ButtonClickListener {
	final DiscoverActivity activity;
	private final ControlDialog dialog;

	DiscoverSettingsListener(DiscoverActivity discoverActivity,
			final ControlDialog dialog) {
		this.activity = discoverActivity;
		this.dialog = dialog;
	}

	@Override
	public void onBtnClicked() {
		activity.startActivity(new Intent(activity.context,
				MySetActivity.class));
		dialog.dismiss();
	}
};
