/*
 * On click, plays the activity's recorded voice file through its shared VoicePlayer into the
 * record image. It does nothing while VoicePlayer reports the record lock.
 */
package com.milanix.itime.activity.discover;

import android.view.View;

import com.milanix.lib.util.VoicePlayer;

/**
 * 播放已录制的语音
 */
class RecordPlayClickListener implements View.OnClickListener {
    final DynamicFabuActivity activity;

    RecordPlayClickListener(DynamicFabuActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!VoicePlayer.isRecordLock()) {
            activity.voicePlayer.onPlay(activity.voicePlayer.getmFileName(), activity.recordImage, 1,
                    activity.context);
        }
    }
}
