/*
 * Confirms before a message is resent. A click shows a ControlDialog that asks whether to send
 * again, with the dialog title and message in Chinese. Only the dialog's OK button does the
 * resend, through a ResendConfirmListener that gets this click's captured position, message and
 * session and the dialog itself so it can close it.
 */
package com.milanix.itime.chat;

import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.view.ControlDialog;

class ResendClickListener implements View.OnClickListener {
	final ChatAdapter holder;
	private final MessageBody message;
	private final ChatSession session;
	private final int position;

	ResendClickListener(ChatAdapter holder, int position, MessageBody message,
			ChatSession session) {
		this.holder = holder;
		this.position = position;
		this.message = message;
		this.session = session;
	}

	@Override
	public void onClick(View v) {

		ControlDialog dialog = new ControlDialog(holder.context,
				R.style.DialogControl, 0.8, -1.0);
		dialog.setTitle("提示");
		dialog.setMsg("确认重新发送?");
		dialog.setOkListner(new ResendConfirmListener(this, position, message,
				session, dialog));
		dialog.show();
	}
}
