/*
 * Loads the next older page of chat history for the current conversation and puts it above the
 * messages already shown, then adjusts pull-to-refresh for whether more pages can exist.
 */
package com.milanix.itime.activity.msg;

import android.widget.AbsListView;

import com.milanix.itime.model.chat.ChatSession;

import java.util.List;

class ChatHistoryRunnable implements Runnable {
    final ChatHistoryThread loadThread;

    ChatHistoryRunnable(ChatHistoryThread chathistorythread) {
        super();
        loadThread = chathistorythread;
    }

    @Override
    public void run() {
        ChatActivity chatActivity = loadThread.chatActivity;
        // The page is advanced before the query; page 1 means a first load, so the list is cleared
        // before it is filled.
        chatActivity.page = chatActivity.page + 1;
        if (loadThread.chatActivity.page == 1) {
            loadThread.chatActivity.chats.clear();
        }
        List<ChatSession> chatResult = loadThread.chatActivity.chatDb
                .GetChatList(
                        loadThread.chatActivity.page,
                        loadThread.chatActivity.chatUser.getOtherUid());

        // An empty page undoes the increment and turns pull-to-refresh off; the refresh spinner is
        // completed only when an earlier page had been loaded.
        if (chatResult.size() == 0) {
            chatActivity.page = chatActivity.page - 1;
            if (loadThread.chatActivity.page != 0) {
                loadThread.chatActivity.chatList
                        .onRefreshComplete();
            }
            loadThread.chatActivity.chatList
                    .setCanRefresh(false);

        } else if (chatResult.size() < 10) {
            // A short page, under 10 rows, is taken as the last one, so refreshing is turned off
            // after it.
            loadThread.chatActivity.chatList.onRefreshComplete();
            loadThread.chatActivity.chatList
                    .setCanRefresh(false);

        } else {
            loadThread.chatActivity.chatList
                    .onRefreshComplete();
        }


        loadThread.chatActivity.chatList
                .setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

        loadThread.chatActivity.chats.addAll(0, chatResult);
        loadThread.chatActivity.chatAdapter
                .update(loadThread.chatActivity.chats);
        // Selecting index chatResult.size() keeps the previously first message in view: after 10
        // rows are prepended it sits at index 10.
        loadThread.chatActivity.chatList
                .setSelection(chatResult.size());
    }
}
