/*
 * Touch listener for the banner pager that, on down, move and up events, asks the views above the
 * pager not to intercept the gesture, so swipes stay with the pager.
 */
package com.milanix.itime.view;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 按下、移动、抬起时禁止拦截ViewPager的触摸事件。
 */
class PagerTouchListener implements View.OnTouchListener {

	final BannerView banner;

	PagerTouchListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		PointF downP = new PointF();
		PointF curP = new PointF();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			((ViewGroup) view).requestDisallowInterceptTouchEvent(true);
			float x = curP.x;
			float y = curP.y;
			if (downP.x == x && downP.y == y) {
				
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event to the pager's own handling.
		return false;
	}

}
