/*
 * Only hands a ChatHistoryRunnable to the activity's UI thread, so the history load itself runs
 * there rather than on this thread.
 */
package com.milanix.itime.activity.msg;

class ChatHistoryThread extends Thread {
    final ChatActivity chatActivity;

    ChatHistoryThread(ChatActivity activity) {
        super();
        this.chatActivity = activity;
    }

    @Override
    public void run() {
        this.chatActivity.runOnUiThread(new ChatHistoryRunnable(this));
    }
}
