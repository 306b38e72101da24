/*
 * Plays the voice clip of the detail adapter's post, fetching it first if it is not stored
 * locally. It needs network and a non-empty sound URL, then derives a local file name from the
 * URL. It either plays the stored file through the adapter's shared VoicePlayer or starts
 * SoundDownloadTask with the row's image and progress bar.
 */
package com.milanix.itime.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.milanix.itime.R;
import com.milanix.itime.asyn.task.SoundDownloadTask;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.VoicePlayer;

import java.io.File;

class SoundPlayClickListener implements View.OnClickListener {

   final DynamicDetailAdapter adapter;
   private final ImageView header;
   private final ProgressBar progressBar;

   SoundPlayClickListener(DynamicDetailAdapter adapter, ImageView header, ProgressBar progressBar) {
      this.adapter = adapter;
      this.header = header;
      this.progressBar = progressBar;
   }

   @Override
   public void onClick(View v) {
      // The network check runs before any other step.
      if (!NetworkUtil2.isHasNetWork(adapter.context))
         ToastUtil.toastGolbalMsg(adapter.context, adapter.context.getResources().getString(R.string.app_nonetwork));
      else if (TextUtils.isEmpty(adapter.dynamic.getSoundUrl()))
         ToastUtil.toastGolbalMsg(adapter.context, "文件加载失败");
      else {

         // Keeps everything after the last '/', e.g. a URL ending in /voice/abc.amr gives abc.amr;
         // with no '/' in it, the whole URL is used.
         String fileName = adapter.dynamic.getSoundUrl().substring(adapter.dynamic.getSoundUrl().lastIndexOf("/") + 1, adapter.dynamic.getSoundUrl().length());

         // Makes sure the cache directory exists before files under it are looked up or written.
         if (!FileUtil.isExit(StoragePaths.dynamicSoundPath)) {
            File file = new File(StoragePaths.dynamicSoundPath);
            if (!file.exists()) {
               file.mkdirs();
            }
         }

         if (FileUtil.isExit(StoragePaths.dynamicSoundPath + "/" + fileName)) {
            // Playback is skipped while VoicePlayer reports its record lock.
            if (!VoicePlayer.isRecordLock()) {
               // The player is stored on the adapter so stopPlay can halt it and later taps reuse
               // the same player.
               if (adapter.soundPlayer == null)
                  adapter.soundPlayer = new VoicePlayer();
               adapter.soundPlayer.onPlay(StoragePaths.dynamicSoundPath + "/" + fileName, header, 1, adapter.context);
            }
         } else {
            // The progress bar is shown here, and the task receives it along with the image.
            progressBar.setVisibility(View.VISIBLE);
            SoundDownloadTask task = new SoundDownloadTask(adapter.context, header, progressBar);
            task.execute(adapter.dynamic.getSoundUrl());
         }

      }
   }
}
