/*
 * Closes the notification settings screen when the attached view is clicked.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class MyNotificationSetFinishListener implements View.OnClickListener {
	final MyNotificationSetActivity activity;

	MyNotificationSetFinishListener(MyNotificationSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
