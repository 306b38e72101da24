/*
 * Runs on each chronometer tick. Once more than 40000 ms have passed since the chronometer base,
 * it stops the chronometer and the recording, then shows the result. Otherwise, while a recorder
 * exists, it counts down and shows the remaining seconds once the countdown is 10 or less.
 */
package com.milanix.itime.activity.discover;

import android.os.SystemClock;
import android.widget.Chronometer;

/**
 * 录音计时：超过40秒自动结束，最后10秒显示倒计时
 */
class RecordTickListener implements Chronometer.OnChronometerTickListener {
    final DynamicFabuActivity activity;

    RecordTickListener(DynamicFabuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        if (SystemClock.elapsedRealtime() - activity.chronometer.getBase() > 40000) {
            activity.chronometer.stop();
            activity.stopRecording();
            activity.showRecordResult();
        } else {
            if (activity.voicePlayer.getmRecorder() != null) {
                if (activity.recordCountdown <= 10) {
                    activity.chronometer.setText( "离录音结束还有" + activity.recordCountdown + "秒");

                }
                // The decrement comes after display, so a countdown of 10 first shows 10 and is
                // then stored as 9.
                activity.recordCountdown--;
            }
        }
    }

}
