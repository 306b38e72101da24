/*
 * Finishes the dialog activity when clicked, exactly as the cancel listener does, with no other
 * side effect.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogCloseListener(DialogActivity dialogActivity) {
        activity = dialogActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
