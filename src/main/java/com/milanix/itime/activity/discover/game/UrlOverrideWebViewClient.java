/*
 * Keeps navigation inside the WebView: each requested URL is loaded into the same view, and
 * returning true tells the WebView the load is already handled.
 */
package com.milanix.itime.activity.discover.game;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UrlOverrideWebViewClient extends WebViewClient {
	
	final GameMyPKRecordActivity activity;
	
	UrlOverrideWebViewClient(GameMyPKRecordActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
