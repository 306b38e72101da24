package com.milanix.itime.activity.discover.game;

import android.view.animation.Animation;

/**
 * When digit 2 has shrunk, shows digit 1.
 */
class Game2AnimListener implements Animation.AnimationListener {

	final GameAnimHandler handler;

	Game2AnimListener(GameAnimHandler handler)
	{
		this.handler=handler;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}

}
