/*
 * Passes the custom list view's pull-to-refresh callback to the chat activity, which reloads chat
 * history on each refresh.
 */
package com.milanix.itime.activity.msg;

import com.milanix.itime.view.CustomListView;

class ChatRefreshListener
        implements CustomListView.RefreshListener {

    final ChatActivity activity;

    ChatRefreshListener(ChatActivity activity) {
        this.activity = activity;
    }

    public void onRefresh() {
        activity.loadChatHistory();
    }

}
