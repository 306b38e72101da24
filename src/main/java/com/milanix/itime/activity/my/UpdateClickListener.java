/*
 * Starts an app update when clicked. With update info on the application, it either installs the
 * already downloaded package or opens UpdateProActivity to download it. Without update info, it
 * starts ApkDownloadTask when an SD card is present and otherwise shows a toast.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.asyn.login.ApkDownloadTask;
import com.milanix.lib.umeng.update.UpdateProActivity;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

class UpdateClickListener implements View.OnClickListener {
    final DialogActivity activity;

    UpdateClickListener(DialogActivity dialogActivity) {
        activity = dialogActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.app.updateInfo != null) {
            // 检查是否已经下载好了该版本的安装包,如果有直接安装
            File file = UmengUpdateAgent.downloadedFile(activity.context, activity.app.updateInfo);
            if (file == null) {
                // 没有下载好该版本，需要下载
                DebugLog.w("----友盟:没有下载好的包,需要下载");
                Intent intent = new Intent(activity.context, UpdateProActivity.class);
                // The activity is opened with type 1 in a new task. Any current DialogActivity
                // instance is then finished.
                intent.putExtra("type", 1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                // instance is a static field that may be null, so it is checked before finishing.
                if (DialogActivity.instance != null) {
                    DialogActivity.instance.finish();
                }
            } else {
                // 已经下载好了包，可以直接安装
                DebugLog.w("----友盟:有下载好的包，可以直接安装");
                UmengUpdateAgent.startInstall(activity.context, file);
            }
        } else {
            // 原生下载
            if (NetworkUtil2.isHasSDCard()) {
                // The task gets the dialog's updateMust value and is executed with an empty
                // string.
                new ApkDownloadTask(activity.context, activity.updateMust)
                        .execute("");
            } else {
                ToastUtil.toastGolbalMsg(activity.context, "您的手机当前没有sd卡，请安装sd卡后在下载软件");
            }
        }
    }
}
