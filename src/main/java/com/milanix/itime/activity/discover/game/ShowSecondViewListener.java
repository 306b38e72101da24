/*
 * Shows the opponent's result image as soon as the watched animation starts; the end and repeat
 * callbacks do nothing. ShowFirstViewListener does the same for the user's own result image.
 */
package com.milanix.itime.activity.discover.game;

import android.view.View;
import android.view.animation.Animation;

class ShowSecondViewListener implements Animation.AnimationListener {

	final GameVSActivity activity;
	
	ShowSecondViewListener(GameVSActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) { }

	@Override
	public void onAnimationRepeat(Animation animation) { }

	@Override
	public void onAnimationStart(Animation animation) {
		activity.otherResultImage.setVisibility(View.VISIBLE);
	}

}
