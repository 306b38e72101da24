/*
 * Finishes MySetActivity when the attached view is clicked.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class MySetFinishListener implements View.OnClickListener {
	final MySetActivity activity;

	MySetFinishListener(MySetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
