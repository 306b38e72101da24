/*
 * Closes the feedback activity by finishing it when clicked. No typed feedback is sent from here.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class FeedBackCloseListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedBackCloseListener(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    @Override
    public void onClick(View v) {

        activity.finish();

    }

}
