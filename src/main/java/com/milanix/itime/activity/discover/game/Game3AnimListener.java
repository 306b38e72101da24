package com.milanix.itime.activity.discover.game;

import android.view.animation.Animation;

/**
 * When digit 3 has shrunk, shows digit 2.
 */
class Game3AnimListener implements Animation.AnimationListener {

	final GameAnimHandler handler;

	Game3AnimListener(GameAnimHandler handler)
	{
		this.handler=handler;
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		handler.sendEmptyMessage(2);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {}

}
