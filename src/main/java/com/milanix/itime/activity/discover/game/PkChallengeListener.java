/*
 * Confirm handler for a dialog on the versus screen. With no network it shows a toast and leaves
 * the dialog open. Otherwise it starts a GiveUpTask with type 0 and the argument "9004,<PK id>,1",
 * then dismisses the dialog.
 */
package com.milanix.itime.activity.discover.game;

import com.milanix.itime.R;
import com.milanix.itime.asyn.game.GiveUpTask;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class PkChallengeListener implements ControlDialog.ButtonClickListener {

	private final ControlDialog dialog;
	final GameVSActivity activity;
	
	PkChallengeListener(GameVSActivity activity,ControlDialog dialog)
	{
		this.activity=activity;
		this.dialog=dialog;
	}
	
	@Override
	public void onBtnClicked() {
		// Without a connection, only the toast is shown; no task starts and the dialog stays up,
		// so the button can be pressed again.
		if (!NetworkUtil2.isHasNetWork(activity.context)) {
			ToastUtil.toastGolbalMsg(activity.context,R.string.app_nonetwork);
		} else {
			(new GiveUpTask(activity.context, 0)).execute(new String[] { "9004" + "," + activity.pkGame.getPKId() +",1"});
			dialog.dismiss();
		}
	}
}
