/*
 * Watches the chat input and swaps the send button and the select button on every text change.
 * Non-empty text enables and shows send, and hides select. Empty text disables send and makes it
 * invisible, which keeps its layout space, and shows select again.
 */
package com.milanix.itime.activity.msg;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class ChatInputWatcher implements TextWatcher {

    final ChatActivity activity;

    ChatInputWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int before, int count) {//在文字改变前
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {//改变中
        handleContentInputReturn();
    }


    public void afterTextChanged(Editable s) {
    }

    private void handleContentInputReturn() {

        // Any character counts as content here, including spaces only, so a blank-looking message
        // still enables send.
        if (this.activity.contentInput.getText() != null
                && !"".equals(this.activity.contentInput.getText().toString())) {
            this.activity.sendButton.setEnabled(true);
            this.activity.sendButton.setVisibility(View.VISIBLE);
            this.activity.showSelectButton.setVisibility(View.GONE);
        } else {
            this.activity.sendButton.setEnabled(false);
            this.activity.sendButton.setVisibility(View.INVISIBLE);
            this.activity.showSelectButton.setVisibility(View.VISIBLE);
        }
    }

}
