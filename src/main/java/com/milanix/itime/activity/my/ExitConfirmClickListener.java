/*
 * Shows a confirmation dialog titled "Notice" asking whether to exit the program when its view is
 * clicked; the logout and exit happen only if OK is pressed.
 */
package com.milanix.itime.activity.my;

import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.view.ControlDialog;

class ExitConfirmClickListener implements View.OnClickListener {
	final MySetActivity activity;

	ExitConfirmClickListener(final MySetActivity act) {
		activity=act;
	}

		@Override
		public void onClick(View v) {
			final ControlDialog dialog = new ControlDialog(activity.context,
					R.style.DialogControl, 0.8, -1f);
			dialog.setTitle("提示");
			dialog.setMsg("确认退出本程序吗?");
			// The OK listener gets this listener and the dialog, so it can reach the activity and
			// dismiss the dialog itself.
			dialog.setOkListner(new ExitConfirmOkListener(this,dialog));
			dialog.show();
		}
	}
