package com.milanix.itime.activity.login;

import com.milanix.itime.view.wheelview.NumericWheelAdapter;
import com.milanix.itime.view.wheelview.OnWheelChangedListener;
import com.milanix.itime.view.wheelview.WheelView;

import java.util.List;

/**
 * A new month resets the day wheel to that month's length in the selected year.
 */
class MonthWheelListener implements OnWheelChangedListener {
	private final List longMonths;
	private final WheelView dayWheel;
	private final List shortMonths;
	private final WheelView yearWheel;

	MonthWheelListener(Regist3Activity activity, List longMonths, WheelView dayWheel,
			List shortMonths, WheelView yearWheel) {
		this.longMonths = longMonths;
		this.dayWheel = dayWheel;
		this.shortMonths = shortMonths;
		this.yearWheel = yearWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		setDays(dayWheel, Regist3Activity.minYear + yearWheel.getCurrentItem(), newValue + 1,
				longMonths, shortMonths);
	}

	static void setDays(WheelView dayWheel, int year, int month, List longMonths, List shortMonths) {
		int days;
		if (longMonths.contains(String.valueOf(month))) {
			days = 31;
		} else if (shortMonths.contains(String.valueOf(month))) {
			days = 30;
		} else if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
			days = 29;
		} else {
			days = 28;
		}
		dayWheel.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
	}
}
