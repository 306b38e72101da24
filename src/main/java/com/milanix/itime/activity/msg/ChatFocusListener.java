/*
 * Hides the attachment menu and the emoji panel whenever the watched view gains focus; losing
 * focus changes nothing.
 */
package com.milanix.itime.activity.msg;

import android.view.View;

class ChatFocusListener implements View.OnFocusChangeListener {
    final ChatActivity chatActivity;

    ChatFocusListener(ChatActivity activity) {
        super();
        this.chatActivity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            // 8 is View.GONE, the same as on the next line.
            this.chatActivity.selectLayout.setVisibility(8);
            this.chatActivity.emojiconsView.setVisibility(View.GONE);
        }
    }
}
