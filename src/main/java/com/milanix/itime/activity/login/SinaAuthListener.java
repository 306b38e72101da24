package com.milanix.itime.activity.login;

/**
 * Sina login (loginType 3).
 */
class SinaAuthListener extends ThirdAuthListener {
	SinaAuthListener(LoginActivity activity) {
		super(activity, 3);
	}
}
