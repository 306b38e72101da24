/*
 * Keeps clicked links in the same web view by loading each URL there and returning true, so the
 * system does not open it elsewhere.
 */
package com.milanix.itime.activity.my;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CustomWebViewClient extends WebViewClient {
	final WebViewtActivity activity;

	CustomWebViewClient(final WebViewtActivity webViewtActivity) {
		activity = webViewtActivity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
