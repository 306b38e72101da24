package com.milanix.itime.view.wheelview;

/**
 * The numbers min..max as wheel items (item 0 is min), optionally formatted, e.g. "%02d".
 */
public class NumericWheelAdapter {
	private final int min, max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	public int getItemsCount() {
		return max - min + 1;
	}

	public String getItem(int index) {
		return format == null ? Integer.toString(min + index) : String.format(format, min + index);
	}
}
