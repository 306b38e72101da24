/*
 * Background task that rebuilds the shared XMPP manager when the static connection is missing or
 * disconnected, then logs in with the stored credentials if no user is authenticated yet.
 */
package com.milanix.itime.activity.msg;

import com.milanix.lib.util.DebugLog;

class InitConnectionThread extends Thread {
	@Override
	public void run() {
		if ((XmppConnectionManager.connection == null)||(!XmppConnectionManager.connection.isConnected()) ) {
			DebugLog.e("connection==null");
			XmppConnectionManager.instance = new XmppConnectionManager();
		}
		if (XmppConnectionManager.connection.getUser() == null) {
			DebugLog.e("user==null");
			XmppConnectionManager.instance.login(XmppConnectionManager.application.getJID(),
					XmppConnectionManager.application.getOkey());
		}
	}
}
