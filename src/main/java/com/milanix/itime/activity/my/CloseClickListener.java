/*
 * Closes the web view activity by calling finish on it when the attached view is clicked.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WebViewtActivity activity;

    CloseClickListener(WebViewtActivity webViewtActivity) {
        activity = webViewtActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
