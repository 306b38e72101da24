package com.milanix.itime.activity.login;

import com.milanix.itime.view.ControlDialog;

/**
 * 无网络提示框: 关闭并退出应用
 */
class ExitDialogListener implements ControlDialog.ButtonClickListener {
	private final SplashActivity activity;
	private final ControlDialog dialog;

	ExitDialogListener(SplashActivity activity, ControlDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onBtnClicked() {
		dialog.dismiss();
		activity.app.exit();
	}
}
