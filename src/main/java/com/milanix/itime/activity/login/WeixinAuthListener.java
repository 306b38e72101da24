package com.milanix.itime.activity.login;

/**
 * WeChat login (loginType 2).
 */
class WeixinAuthListener extends ThirdAuthListener {
	WeixinAuthListener(LoginActivity activity) {
		super(activity, 2);
	}
}
