package com.milanix.itime.activity.discover.game;

import android.view.animation.Animation;

/**
 * When the right panel has slid in, plays the result animation (which shows the bottom panel).
 */
class EnterAnimationListener implements Animation.AnimationListener {

	final GameVSActivity activity;

	EnterAnimationListener(GameVSActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		activity.playResultAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}

}
