/*
 * Dialog button handler that builds an ExchangeMessage and sends it with a SupportTask. The
 * message holds the BlowActivity's wanted item and owner, plus the price and session given at
 * construction. The note comes from the dialog's multi-line text, with a fixed default sentence
 * when that text is empty.
 */
package com.milanix.itime.activity.main;

import com.milanix.itime.asyn.request.SupportTask;
import com.milanix.itime.message.trade.ExchangeMessage;
import com.milanix.itime.view.ControlDialog;

class BlowSendNoteListener implements ControlDialog.ButtonClickListener {

	final BlowActivity blowActivity;
	private final String price;
	private final String session;

	BlowSendNoteListener(BlowActivity blowActivity, String price, String session) {
		this.blowActivity = blowActivity;
		this.price = price;
		this.session = session;
	}

	@Override
	public void onBtnClicked() {

		String text = blowActivity.dialog.getMultiTxt();
		// An empty box falls back to the sentence below, so the note that is sent is never empty.
		if(text.length() <= 0){
			text = "看我吹的那么费力，你好意思不表示一下吗？";
		}

		SupportTask supportTask = new SupportTask(
				blowActivity.context);

		ExchangeMessage exchangeMessage = new ExchangeMessage();

		exchangeMessage.setWantGoodsName(blowActivity.iWant.getWantName());
		exchangeMessage.setWantGoodsUrl(blowActivity.iWant.getGoodsUrl());

		exchangeMessage.setOperateType(8008);
		exchangeMessage.setWantId(blowActivity.iwantId);
		// price must be a decimal integer string. Otherwise Integer.parseInt throws
		// NumberFormatException, and the task is never executed.
		exchangeMessage.setPrice(Integer.parseInt(price));
		exchangeMessage.setNote(text);
		exchangeMessage.setOtherUid(blowActivity.iWant.getUid());
		exchangeMessage.setOtherJid(blowActivity.iWant.getJid());
		exchangeMessage.setSession(session);

		supportTask.execute(exchangeMessage);
	}
}
