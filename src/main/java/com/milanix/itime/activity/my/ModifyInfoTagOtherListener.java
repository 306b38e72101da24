/*
 * Reacts to a tag picked in the list dialog by closing the dialog and starting a BindOpenIdTask of
 * type 11, which gets both the TagInfo object and its id.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.itime.model.profile.TagInfo;
import com.milanix.itime.view.SimpleListDialog;

import java.util.List;

class ModifyInfoTagOtherListener implements SimpleListDialog.OnItemSelectListener {
	final ModifyInfoActivity activity;
	private final SimpleListDialog dialog;
	private final List                    tags;
	

	ModifyInfoTagOtherListener(ModifyInfoActivity activity,SimpleListDialog dialog,List tags) {
		this.activity = activity;
		this.dialog=dialog;
		this.tags=tags;
	}

	@Override
	public void onItem(int index) {
		dialog.dismiss();
		BindOpenIdTask task = new BindOpenIdTask(
				activity, 11);
		// The TagInfo is handed over before execute, so the task holds it before its work begins.
		task.setTa((TagInfo) tags.get(index));
		task.execute(new String[] { String
				.valueOf(((TagInfo) tags.get(index)).getTagId()) });
	}

}
