/*
 * Dialog button handler that posts an action of type 3 for the shown dynamic. It builds a
 * PostTypeRequest from the dynamic's id and runs it through a DynamicActionTask bound to the
 * dynamic's user id and jid. It then dismisses the dialog that was passed in.
 */
package com.milanix.itime.activity.discover;

import com.milanix.itime.asyn.task.DynamicActionTask;
import com.milanix.itime.request.post.PostTypeRequest;
import com.milanix.itime.view.ControlDialog;

/**
 * 对动态提交类型为3的操作
 * 
 */
class DetailFirstOptionListener implements ControlDialog.ButtonClickListener {
	final DynamicDetailActivity activity;
	private final ControlDialog dialog;

	DetailFirstOptionListener(DynamicDetailActivity dynamicDetailActivity,
			final ControlDialog dialog) {
		this.activity = dynamicDetailActivity;
		this.dialog = dialog;
	}

	@Override
	public void onBtnClicked() {
		PostTypeRequest request = new PostTypeRequest(
				activity.dynamic.getId(), 3);
		new DynamicActionTask(activity.context, activity.dynamic.getUserId(),
				activity.dynamic.getUserJid()).execute(request);
		dialog.dismiss();
	}
}
