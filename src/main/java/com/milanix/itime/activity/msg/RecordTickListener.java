/*
 * Chronometer tick handler that limits a voice recording to 40 seconds. Once 40000 ms have passed
 * since the timer's base, it stops the timer, sends the recording and closes the recording popup.
 */
package com.milanix.itime.activity.msg;

import android.os.SystemClock;
import android.widget.Chronometer;

/**
 * 倒计时
 */
class RecordTickListener
        implements android.widget.Chronometer.OnChronometerTickListener {

    final ChatActivity activity;

    RecordTickListener(ChatActivity activity) {
        this.activity = activity;
    }


    public void onChronometerTick(Chronometer c) {

        if ((SystemClock.elapsedRealtime() - activity.recordTimer.getBase()) > 40000) {
            activity.recordTimer.stop();
            activity.sendRecording();
            activity.dismissRecordPopup();
        } else {
            if (activity.recorder.getmRecorder() != null) {

                // While a recorder exists, each tick decrements voiceCountdown. Once the value is
                // 10 or less, the timer shows the seconds left, so the warning covers the final
                // stretch.
                if (activity.voiceCountdown <= 10) {
                    activity.recordTimer.setText("离录音结束还有"
                            + activity.voiceCountdown + "秒");
                }
                activity.voiceCountdown--;
            }
        }

    }

}
