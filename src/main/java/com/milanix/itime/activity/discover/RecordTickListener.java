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
        if (SystemClock.elapsedRealtime() - activity.recordChronometer.getBase() > 40000) {
            activity.recordChronometer.stop();
            activity.stopRecord();
            activity.finishRecord();
        } else {
            if (activity.recorder.getmRecorder() != null) {
                if (activity.recordSeconds <= 10) {
                    activity.recordChronometer.setText( "离录音结束还有" + activity.recordSeconds + "秒");

                }
                activity.recordSeconds--;
            }
        }
    }

}
