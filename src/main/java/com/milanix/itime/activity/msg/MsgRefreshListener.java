/*
 * Pull-to-refresh handler for the message list. It first resets the user's app_loadlinkrecent
 * preference to "0". It then starts a ChatSyncTask that syncs from the latest chat time that
 * ChatDao holds for that user.
 */
package com.milanix.itime.activity.msg;

import com.milanix.itime.asyn.task2.ChatSyncTask;
import com.milanix.itime.view.listView.ScrollDelListView;
import com.milanix.lib.database2.ChatDao;
import com.milanix.lib.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 下拉加载聊天（刷新）
 *
 */
class MsgRefreshListener implements ScrollDelListView.RefreshListener {

    final MsgActivity activity;

    MsgRefreshListener(MsgActivity msgactivity) {
        activity = msgactivity;
    }

    public void onRefresh() {

        Map<String, String> m = new HashMap<String, String>();
        // The key is prefixed with the user id, so each account keeps its own flag.
        m.put(activity.app.getUserID() + "app_loadlinkrecent", "0");
        PreferenceUtil.saveSharePreferensApp(m, activity.context);
        // Passing the stored last time lets the sync task fetch from that point onward rather than
        // the whole history.
        String lastTime = new ChatDao(activity.context)
                .getLastTime(activity.app.getUserID());
        //加载聊天列表
        new ChatSyncTask(activity.context, activity.app.getUserID(),
                lastTime).execute("");

    }
}
