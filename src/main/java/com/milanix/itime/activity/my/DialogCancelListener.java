/*
 * Closes the dialog activity on click by finishing it, with no other effect on application state.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class DialogCancelListener implements View.OnClickListener {

    final DialogActivity activity;

    DialogCancelListener(DialogActivity dialogActivity) {
        activity = dialogActivity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();
    }

}
