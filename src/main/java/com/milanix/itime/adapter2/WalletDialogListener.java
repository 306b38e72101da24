/*
 * Button handler for a ControlDialog: it opens MyWalletActivity from the adapter's context, then
 * dismisses the dialog it was built with.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Intent;

import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.view.ControlDialog;

class WalletDialogListener implements ControlDialog.ButtonClickListener {
    final FeedAdapter owner;
    private final ControlDialog dialog;

    WalletDialogListener(FeedAdapter owner, ControlDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void onBtnClicked() {
        Intent i = new Intent(owner.context, MyWalletActivity.class);
        ((Activity) owner.context).startActivity(i);
        dialog.dismiss();
    }
}
