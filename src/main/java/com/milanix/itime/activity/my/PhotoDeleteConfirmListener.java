/*
 * Acts as the OK action of the delete prompt. It starts DeletePhotoTask with the chosen photo's
 * id, using the activity context reached through the long-click listener, then dismisses the
 * prompt.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.net.DeletePhotoTask;
import com.milanix.itime.model.profile.PicInfo;
import com.milanix.itime.view.ControlDialog;

class PhotoDeleteConfirmListener implements ControlDialog.ButtonClickListener {

    final PhotoLongClickListener parent;

    private final PicInfo info;

    private final ControlDialog dialog;

    PhotoDeleteConfirmListener(PhotoLongClickListener photoLongClickListener, PicInfo info, ControlDialog dialog) {
        parent = photoLongClickListener;
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onBtnClicked() {
        new DeletePhotoTask(parent.activity.context).execute(info.getPicId());
        // The dialog closes right after the task starts, without waiting for the task to finish.
        dialog.dismiss();
    }
}
