/*
 * Retries a message that failed to send. It marks its stored chat row as not uploaded, reconnects
 * the shared connection and logs in again through the owning manager.
 */
package com.milanix.itime.activity.msg;

import com.milanix.itime.model.chat.ChatSession;
import com.milanix.lib.database2.ChatDao;

class SendRetryThread extends Thread {
	private final ChatSession message;
	final XmppConnectionManager owner;

	SendRetryThread(XmppConnectionManager manager,
			ChatSession txtMsg) {
		this.owner = manager;
		message = txtMsg;
	}

	@Override
	public void run() {
		try {
			// 更改数据库为失败状态
			if (message != null) {
				// Status 0 here is the counterpart of the 1 that sendMsg writes for the same chat
				// id once it is connected.
				new ChatDao(XmppConnectionManager.application).updateUpSuss(
						message.getChatId(), 0);
			}

			XmppConnectionManager.connection.connect();

			owner.login(XmppConnectionManager.application.getJID(),
					XmppConnectionManager.application.getOkey());
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
}
