package com.milanix.itime.activity.login;

/**
 * QQ login (loginType 1).
 */
class QqAuthListener extends ThirdAuthListener {
	QqAuthListener(LoginActivity activity) {
		super(activity, 1);
	}
}
