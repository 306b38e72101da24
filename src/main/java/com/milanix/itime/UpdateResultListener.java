package com.milanix.itime;

import android.content.Intent;

import com.milanix.itime.activity.my.DialogActivity;
import com.milanix.lib.util.DebugLog;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * Receives the Umeng update check result, stores it on the application and then always opens
 * DialogActivity with type 2, whatever the status.
 */
class UpdateResultListener implements UmengUpdateListener {

    final BaseApplication application;

    UpdateResultListener(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        switch (updateStatus) {
            case 0: // has update
                DebugLog.warn("----友盟:有更新");
                // Only status 0 keeps the response. Every other status clears updateInfo, so the
                // dialog sees null.
                application.updateInfo = updateInfo;
                break;
            case 1: // has no update
                DebugLog.warn("----友盟:没有更新");
                application.updateInfo = null;
                break;
            case 2: // none wifi
                DebugLog.warn("----友盟:没有wifi连接， 只在wifi下更新");
                application.updateInfo = null;
                break;
            case 3: // time out
                DebugLog.warn("----友盟:更新超时");
                application.updateInfo = null;
                break;
            default:
                DebugLog.warn("----友盟:未知");
                application.updateInfo = null;
                break;
        }

        Intent intent = new Intent(application, DialogActivity.class);
        intent.putExtra("type", 2);
        // Required because the activity is started from the application context, which has no task
        // of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
}
