/*
 * Handles messages for a BlowActivity, and only what 1 has any effect. Such a message first moves
 * step from 0 to 1. Then, while pending is set, it either shows the reminder text or hides it and
 * passes arg1 to callMoveCow.
 */
package com.milanix.itime.activity.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 监听吹风系统Handler
 */
class BlowActivityHandler extends Handler {

	final BlowActivity blowActivity;

	BlowActivityHandler(BlowActivity blowActivity) {
		this.blowActivity = blowActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:

			if (blowActivity.step == 0) {
				blowActivity.step = 1;
			}

			if (blowActivity.pending) {
				// Zero and both int extremes count as no usable reading, so the reminder stays
				// shown and the cow is not moved.
				if (msg.arg1 == 0 || msg.arg1 == Integer.MAX_VALUE
						|| msg.arg1 == Integer.MIN_VALUE) {
					blowActivity.remindTxt.setVisibility(View.VISIBLE);
				} else {
					blowActivity.remindTxt.setVisibility(View.GONE);
					BlowActivity.callMoveCow(blowActivity, msg.arg1);

				}

			}

			// The maximum is tracked on every message, whether or not pending is set.
			if (blowActivity.power < msg.arg1) {
				blowActivity.power = msg.arg1;
			}

			break;

		default:
			break;
		}
	}
}
