package com.milanix.itime.activity.login;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the verification code read from the SMS (Message.obj) and fills it in.
 */
class Regist1Handler extends Handler {
	final Regist1Activity activity;

	Regist1Handler(Regist1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.obj != null) {
			activity.codeEdit.setText(msg.obj.toString());
		}
	}
}
