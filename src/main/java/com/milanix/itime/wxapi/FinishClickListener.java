/*
 * Click handler that closes the given payment-result activity when its button is tapped.
 */
package com.milanix.itime.wxapi;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final WXPayEntryActivity activity;

	FinishClickListener(WXPayEntryActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
