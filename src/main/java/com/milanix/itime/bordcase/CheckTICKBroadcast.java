/*
 * On each broadcast, checks login status, network presence and the shared chat connection on the
 * receiver's thread. Only when the user is logged in, a network is present and the connection is
 * missing or down does it start a new thread. That thread calls linkPrifire and then logs in with
 * app.getJID() and app.getOkey().
 */
package com.milanix.itime.bordcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.msg.XmppConnectionManager;
import com.milanix.lib.util.NetworkUtil2;

/**
 * 每分钟心跳: 已登录、有网络而聊天连接断开时，重新连接并登录聊天服务器
 */
public class CheckTICKBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		final BaseApplication app = (BaseApplication) context.getApplicationContext();
		if ("1".equals(app.getIsLoginOk()) && NetworkUtil2.isHasNetWork(app)
				&& (XmppConnectionManager.connection == null || !XmppConnectionManager.connection.isConnected())) {
			new Thread() {
				@Override
				public void run() {
					XmppConnectionManager xmpp = app.getXmpp();
					xmpp.linkPrifire();
					xmpp.login(app.getJID(), app.getOkey());
				}
			}.start();
		}
	}
}
