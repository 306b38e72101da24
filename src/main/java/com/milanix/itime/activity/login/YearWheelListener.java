package com.milanix.itime.activity.login;

import com.milanix.itime.view.wheelview.OnWheelChangedListener;
import com.milanix.itime.view.wheelview.WheelView;

import java.util.List;

/**
 * A new year resets the day wheel to the length of the selected month in that year.
 */
class YearWheelListener implements OnWheelChangedListener {
	private final List longMonths;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final List shortMonths;

	YearWheelListener(Regist3Activity activity, List longMonths, WheelView monthWheel,
			WheelView dayWheel, List shortMonths) {
		this.longMonths = longMonths;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
		this.shortMonths = shortMonths;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		MonthWheelListener.setDays(dayWheel, Regist3Activity.minYear + newValue,
				monthWheel.getCurrentItem() + 1, longMonths, shortMonths);
	}
}
