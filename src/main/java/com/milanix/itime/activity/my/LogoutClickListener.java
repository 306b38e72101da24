/*
 * Logs out by deleting the saved preferences under "app_saveName" and "userPsw", then calling the
 * application's exit method.
 */
package com.milanix.itime.activity.my;

import android.view.View;

import com.milanix.lib.util.PreferenceUtil;

class LogoutClickListener implements View.OnClickListener {
    final DialogActivity activity;

    LogoutClickListener(DialogActivity dialogActivity) {
        activity = dialogActivity;
    }

    @Override
    public void onClick(View v) {
        // 清除用户信息
        PreferenceUtil.delSharePreferensUserbyName("app_saveName",
                activity.context);
        PreferenceUtil.delSharePreferensUserbyName("userPsw",
                activity.context);
        activity.app.exit();
    }
}
