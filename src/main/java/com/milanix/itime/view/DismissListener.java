/*
 * Button listener that closes its dialog; showOkMsg uses it for the single button.
 */
package com.milanix.itime.view;

class DismissListener implements ControlDialog.ButtonClickListener {

	final ControlDialog dialog;

	DismissListener(ControlDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void onBtnClicked() {
		dialog.dismiss();
	}

}
