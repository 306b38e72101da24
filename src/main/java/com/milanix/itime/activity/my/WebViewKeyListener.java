/*
 * Makes the back key step back through the web view's history. On a back key-down with history
 * available, it calls goBack and consumes the event. Otherwise it returns false so the activity
 * handles back.
 */
package com.milanix.itime.activity.my;

import android.view.KeyEvent;
import android.view.View;

class WebViewKeyListener implements View.OnKeyListener {
	final WebViewtActivity activity;

	WebViewKeyListener(final WebViewtActivity webViewtActivity) {
		activity = webViewtActivity;
	}

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& activity.webView.canGoBack()) {
				activity.webView.goBack();
				return true;
			}

			return false;
		}
	}
