/*
 * Dialog button handler that opens a ShareDialog built from ShareItemProvider.getAllIconModels. A
 * pick is handed to ShareItemClickListener, which later reaches the BlowActivity through this
 * listener's blowActivity field.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.R;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;

class BlowShareListener implements ControlDialog.ButtonClickListener {

	final BlowActivity blowActivity;

	BlowShareListener(BlowActivity blowActivity) {
		this.blowActivity = blowActivity;
	}

	@Override
	public void onBtnClicked() {
		// 分享对话框
		ShareDialog dialog = new ShareDialog(
				blowActivity.context,
				R.style.DialogControl,
				new ShareItemProvider().getAllIconModels());

		// The item listener keeps this object and reads blowActivity from it, so that field must
		// stay set.
		dialog.setItemLister(new ShareItemClickListener(this));
		dialog.show();
	}
}
