/*
 * Rebuilds the day wheel's range whenever the watched wheel changes. The new value is read as a
 * zero-based month index, and the year comes from yearWheel's item plus
 * ModifyInfoActivity.startYear. longMonths and shortMonths hold month numbers as strings, and any
 * month found in neither list gets 28 or 29 days.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.wheelview.NumericWheelAdapter;
import com.milanix.itime.view.wheelview.OnWheelChangedListener;
import com.milanix.itime.view.wheelview.WheelView;

import java.util.List;

class ModifyInfoYearChangeListener implements OnWheelChangedListener {
	final ModifyInfoActivity activity;
	private final List longMonths;
	private final WheelView dayWheel;
	private final List shortMonths;
	private final WheelView yearWheel;

	ModifyInfoYearChangeListener(ModifyInfoActivity activity,
			List longMonths, WheelView dayWheel, List shortMonths,
			WheelView yearWheel) {
		this.activity = activity;
		this.longMonths = longMonths;
		this.dayWheel = dayWheel;
		this.shortMonths = shortMonths;
		this.yearWheel = yearWheel;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// For example, newValue 0 gives n_month 1, which is compared as the string "1".
		int n_month = newValue + 1;
		if (longMonths.contains(String.valueOf(n_month))) {
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));

		} else if (shortMonths.contains(String.valueOf(n_month))) {

			dayWheel.setAdapter(new NumericWheelAdapter(1, 30, "%02d"));
		} else {
			// Gregorian leap rule on the selected year: 2000 gives 29 days and 1900 gives 28.
			if (((yearWheel.getCurrentItem() + ModifyInfoActivity.startYear) % 4 == 0 && (yearWheel.getCurrentItem() + ModifyInfoActivity.startYear) % 100 != 0)
					|| (yearWheel.getCurrentItem() + ModifyInfoActivity.startYear) % 400 == 0) {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29, "%02d"));
			} else {
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28, "%02d"));
			}
		}
	}

}
