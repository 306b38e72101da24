/*
 * Confirm-button handler for a ControlDialog raised from ChatItemClickListener. It opens
 * MySetActivity using the chat activity's context, then dismisses the dialog it was built with.
 */
package com.milanix.itime.activity.msg;

import android.content.Intent;

import com.milanix.itime.activity.my.MySetActivity;
import com.milanix.itime.view.ControlDialog;

class GoToSettingsListener implements ControlDialog.ButtonClickListener {

    final ChatItemClickListener owner;
    private final ControlDialog dialog;

    GoToSettingsListener(
            ChatItemClickListener listener, ControlDialog controlDialog
    ) {
        owner = listener;
        dialog = controlDialog;
    }

    public void onBtnClicked() {
        this.owner.chatActivity
                .startActivity(new Intent(owner.chatActivity.context,
                        MySetActivity.class)
                );
        // The dialog is dismissed only after the settings screen has been requested.
        dialog.dismiss();
    }

}
