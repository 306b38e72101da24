/*
 * Runs when OK is pressed in the exit confirmation. It removes the saved user name and password
 * entries from shared preferences, asks the application to exit, then dismisses the dialog.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.PreferenceUtil;

class ExitConfirmOkListener implements ControlDialog.ButtonClickListener {
	private final ControlDialog dialog;
	final ExitConfirmClickListener owner;
	ExitConfirmOkListener(
			final ExitConfirmClickListener outerListener, final ControlDialog thisDialog) {
		owner=outerListener;
		dialog=thisDialog;
		}

			@Override
			public void onBtnClicked() {
				// 清除保存的用户信息
				PreferenceUtil.delSharePreferensUserbyName("app_saveName",owner.activity.context);
				PreferenceUtil.delSharePreferensUserbyName("userPsw",owner.activity.context);
				// Both stored entries are removed before app.exit() is called, so they are gone
				// whatever that call does.
				owner.activity.app.exit();
				dialog.dismiss();
			}
		}
