package com.milanix.itime.activity.login;

import android.view.View;

import com.milanix.itime.view.wheelview.WheelView;

/**
 * Puts the chosen birthday ("yyyy-MM-dd") into the day field and closes the picker.
 */
class DateConfirmListener implements View.OnClickListener {
	final Regist3Activity activity;
	private final WheelView yearWheel;
	private final WheelView monthWheel;
	private final WheelView dayWheel;

	DateConfirmListener(Regist3Activity activity, WheelView yearWheel, WheelView monthWheel,
			WheelView dayWheel) {
		this.activity = activity;
		this.yearWheel = yearWheel;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
	}

	@Override
	public void onClick(View v) {
		activity.dayTxt.setText(yearWheel.getAdapter().getItem(yearWheel.getCurrentItem()) + "-"
				+ monthWheel.getAdapter().getItem(monthWheel.getCurrentItem()) + "-"
				+ dayWheel.getAdapter().getItem(dayWheel.getCurrentItem()));
		activity.diloag.dismiss();
	}
}
