/*
 * Tracks the first visible row while the dynamics list scrolls. It clears the list's focus when
 * the list returns to the top from a lower row while the divider content is attached to the top
 * container.
 */
package com.milanix.itime.activity.my;

import android.widget.AbsListView;

class PersonalHomeScrollListener implements AbsListView.OnScrollListener {
	final PersonalHomeActivity activity;
	int lastFirstVisible = -1;

	PersonalHomeScrollListener(final PersonalHomeActivity personalHomeActivity) {
		activity = personalHomeActivity;
	}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {

		}

		@Override
		public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
			if (activity.divideContent.getParent() == activity.divideTop && arg1 == 0
					&& lastFirstVisible > arg1) {
				activity.dynamicList.setHasFocus(false);
			}
			// A first visible row of 0 is never stored, so the last nonzero value stays. For
			// example, scrolling from row 3 to row 0 keeps 3, which makes 3 > 0 true at the top.
			lastFirstVisible = arg1 == 0 ? lastFirstVisible : arg1;

		}
	}
