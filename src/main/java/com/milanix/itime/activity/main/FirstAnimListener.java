package com.milanix.itime.activity.main;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * When one arrow motion ends the arrow starts the other, so the two repeat in turn.
 */
class FirstAnimListener implements Animation.AnimationListener {
	final BlowActivity blowActivity;
	private final TranslateAnimation next;

	FirstAnimListener(BlowActivity blowActivity, TranslateAnimation next) {
		this.blowActivity = blowActivity;
		this.next = next;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		blowActivity.arrowImage.startAnimation(next);
	}

	@Override
	public void onAnimationStart(Animation animation) {}

	@Override
	public void onAnimationRepeat(Animation animation) {}
}
