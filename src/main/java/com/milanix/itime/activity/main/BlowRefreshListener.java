/*
 * Dialog button handler that restarts the blow round. resetBlow runs first, and only after that is
 * cowRunnable posted to workHandler, so the runnable sees the reset state.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.view.ControlDialog;

class BlowRefreshListener implements ControlDialog.ButtonClickListener {
	final BlowActivity blowActivity;

	BlowRefreshListener(BlowActivity blowActivity) {
		this.blowActivity = blowActivity;
	}

	@Override
	public void onBtnClicked() {
		blowActivity.resetBlow();

		blowActivity.workHandler.post(blowActivity.cowRunnable);
	}
}
