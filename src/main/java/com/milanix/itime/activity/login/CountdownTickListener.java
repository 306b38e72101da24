package com.milanix.itime.activity.login;

import android.widget.Chronometer;

/**
 * 验证码倒计时: shows the seconds left from Regist1Activity.times; at 0 the button is usable again.
 */
class CountdownTickListener implements Chronometer.OnChronometerTickListener {
	final Regist1Activity activity;

	CountdownTickListener(Regist1Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onChronometerTick(Chronometer chronometer) {
		if (activity.times <= 0) {
			chronometer.stop();
			chronometer.setText("获取验证码");
			chronometer.setClickable(true);
		} else {
			chronometer.setText(activity.times + "秒");
			activity.times--;
		}
	}
}
