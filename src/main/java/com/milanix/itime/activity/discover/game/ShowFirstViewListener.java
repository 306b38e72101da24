/*
 * Shows the activity's own result image as soon as the watched animation starts; the end and
 * repeat callbacks do nothing. ShowSecondViewListener does the same for the opponent's image.
 */
package com.milanix.itime.activity.discover.game;

import android.view.View;
import android.view.animation.Animation;

class ShowFirstViewListener implements Animation.AnimationListener {

	final GameVSActivity activity;
	
	ShowFirstViewListener(GameVSActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {}

	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {
		activity.myResultImage.setVisibility(View.VISIBLE);
	}

}
