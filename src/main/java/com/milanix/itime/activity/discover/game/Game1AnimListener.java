package com.milanix.itime.activity.discover.game;

import android.view.View;
import android.view.animation.Animation;

/**
 * When digit 1 has shrunk, hides the countdown overlay so the throw buttons can be tapped.
 */
class Game1AnimListener implements Animation.AnimationListener {

	final GameAnimHandler handler;

	Game1AnimListener(GameAnimHandler handler)
	{
		this.handler=handler;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		handler.activity.countDownLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}

}
