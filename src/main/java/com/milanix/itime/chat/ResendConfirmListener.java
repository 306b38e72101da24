/*
 * OK-button handler of the resend dialog. It calls the ChatActivity's reUp with the row position,
 * the message's info type and the session's local path, then closes the dialog. The ChatAdapter it
 * reaches through its ResendClickListener must have a ChatActivity as its context.
 */
package com.milanix.itime.chat;

import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.model.chat.ChatSession;
import com.milanix.itime.model.chat.MessageBody;
import com.milanix.itime.view.ControlDialog;

class ResendConfirmListener implements ControlDialog.ButtonClickListener {
	final ResendClickListener owner;
	private final ControlDialog dialog;
	private final MessageBody message;
	private final ChatSession session;
	private final int position;

	ResendConfirmListener(ResendClickListener resendClickListener,
			int position, MessageBody message, ChatSession session,
			ControlDialog dialog) {
		this.owner = resendClickListener;
		this.position = position;
		this.message = message;
		this.session = session;
		this.dialog = dialog;
	}

	@Override
	public void onBtnClicked() {
		// 重新发送消息
		((ChatActivity) owner.holder.context).reUp(position, this.message.getInfoType(), session.getLocalPath());
		// Dismissal follows reUp, so if reUp throws, the dialog stays open.
		dialog.dismiss();
	}
}
