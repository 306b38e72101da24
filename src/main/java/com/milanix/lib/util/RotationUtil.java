package com.milanix.lib.util;

import android.widget.ImageView;

/**
 * 翻牌动画
 */
public class RotationUtil {

	/** 绕 Y 轴从 from 度转到 to 度，换成 resId 的图，再转回 from 度；每半程 ms 毫秒 */
	public static void TurnBrandRotation(final int from, int to, final int ms, final ImageView view, final int resId) {
		view.setRotationY(from);
		view.animate().rotationY(to).setDuration(ms).withEndAction(new Runnable() {
			@Override
			public void run() {
				view.setImageResource(resId);
				view.animate().rotationY(from).setDuration(ms);
			}
		});
	}
}
