package com.milanix.itime.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.milanix.itime.R;
import com.milanix.itime.asyn.task.SoundDownloadTask;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.VoicePlayer;

import java.io.File;

/**
 * Plays a post's voice clip from the local sound folder, downloading it first when the file is
 * missing. Any network check failure or empty URL only shows a toast.
 */
class SoundClickListener implements View.OnClickListener {

    final DynamicAdapter adapter;
    private final DynamicPost dynamic;
    private final ImageView icon;
    private final ProgressBar progress;

    SoundClickListener(DynamicAdapter adapter, DynamicPost dynamic, ImageView icon, ProgressBar progress) {
        this.adapter = adapter;
        this.dynamic = dynamic;
        this.icon = icon;
        this.progress = progress;
    }

    @Override
    public void onClick(View view) {
        if (!NetworkUtil2.isHasNetWork(adapter.context)) {
            ToastUtil.toastGolbalMsg(adapter.context, adapter.context.getResources().getString(R.string.app_nonetwork));
            return;
        }
        if (TextUtils.isEmpty(dynamic.getSoundUrl())) {
            ToastUtil.toastGolbalMsg(adapter.context, "文件加载失败");
            return;
        }
        // The file name is the part after the last '/'. For "x/y/clip1" it is "clip1". With no
        // '/', lastIndexOf is -1 and the whole URL is used.
        String temp = dynamic.getSoundUrl().substring(dynamic.getSoundUrl().lastIndexOf("/") + 1, dynamic.getSoundUrl().length());

        // The folder is created before the lookup, so the path below can be checked and the
        // download has somewhere to go.
        if (!FileUtil.isExit(StoragePaths.dynamicSoundPath)) {
            File sdcardPath = new File(StoragePaths.dynamicSoundPath);
            if (!sdcardPath.exists()) {
                sdcardPath.mkdirs();
            }
        }

        if (FileUtil.isExit(StoragePaths.dynamicSoundPath + "/" + temp)) {
            // Nothing plays while VoicePlayer.isRecordLock() is true. One player is kept on the
            // adapter so stopPlay can halt it.
            if (!VoicePlayer.isRecordLock()) {
                if (adapter.player == null) {
                    adapter.player = new VoicePlayer();
                }
                adapter.player.onPlay(StoragePaths.dynamicSoundPath + "/" + temp, icon, 1, adapter.context);
            }
        } else {
            progress.setVisibility(View.VISIBLE);
            new SoundDownloadTask(adapter.context, icon, progress).execute(dynamic.getSoundUrl());
        }
    }
}
