/*
 * Rebuilds the day wheel's range whenever the watched wheel changes, so that only days valid for
 * the chosen month and year can be picked. The new wheel value is read as an offset from
 * ModifyInfoActivity.startYear, while the month comes from monthWheel. longMonths and shortMonths
 * hold month numbers as strings, and a month in neither list gets 28 or 29 days.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.wheelview.NumericWheelAdapter;
import com.milanix.itime.view.wheelview.OnWheelChangedListener;
import com.milanix.itime.view.wheelview.WheelView;

import java.util.List;

class ModifyInfoMonthChangeListener implements OnWheelChangedListener {
	final ModifyInfoActivity activity;
	private final List longMonths;
	private final WheelView monthWheel;
	private final WheelView dayWheel;
	private final List shortMonths;

	ModifyInfoMonthChangeListener(ModifyInfoActivity activity,
			List longMonths, WheelView monthWheel, WheelView dayWheel, List shortMonths) {
		this.activity = activity;
		this.longMonths = longMonths;
		this.monthWheel = monthWheel;
		this.dayWheel = dayWheel;
		this.shortMonths = shortMonths;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		int year = ModifyInfoActivity.startYear + newValue;
		// getCurrentItem is zero-based, so adding 1 turns item 0 into the string "1" to match the
		// list entries.
		if (longMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));

		} else if (shortMonths.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {

			dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
		} else {
			// Gregorian leap rule: 2000 and 2024 give 29 days, 1900 and 2023 give 28.
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
	}

}
