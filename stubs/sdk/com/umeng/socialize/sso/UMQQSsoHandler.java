// Stand-in for the Umeng social SDK: QQ sign-in registration; nothing to register here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {
	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
