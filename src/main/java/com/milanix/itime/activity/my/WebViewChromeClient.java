/*
 * Drives the web view activity's progress bar and title from page events. The bar shows while
 * loading and hides at 100. The title falls back to the activity's pageTitle when the page reports
 * none.
 */
package com.milanix.itime.activity.my;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebViewChromeClient extends WebChromeClient {
    final WebViewtActivity activity;

    WebViewChromeClient(WebViewtActivity webViewtActivity) {
        activity = webViewtActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // A bar hidden by an earlier load reaching 100 is shown again once a new load reports
            // lower progress.
            if (activity.progressBar.getVisibility() == View.GONE)
                activity.progressBar.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // A null or empty page title shows pageTitle instead.
        activity.titleView
                .setText(TextUtils.isEmpty(title) ? activity.pageTitle : title);
    }
}
