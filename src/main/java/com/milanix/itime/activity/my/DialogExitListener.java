/*
 * Calls the application's exit method when clicked, without finishing the dialog activity first.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class DialogExitListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogExitListener(DialogActivity dialogActivity) {
        activity = dialogActivity;
    }

    @Override
    public void onClick(View v) {
        activity.app.exit();
    }
}
