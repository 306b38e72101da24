package com.milanix.itime.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The full-height grid for pictures inside scrolling pages; the same as MyGridView.
 */
public class ScrollViewGrid extends MyGridView {
	public ScrollViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
