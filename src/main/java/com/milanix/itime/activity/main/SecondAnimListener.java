package com.milanix.itime.activity.main;

import android.view.animation.TranslateAnimation;

/**
 * The second arrow motion hands back to the first.
 */
class SecondAnimListener extends FirstAnimListener {
	SecondAnimListener(BlowActivity blowActivity, TranslateAnimation next) {
		super(blowActivity, next);
	}
}
