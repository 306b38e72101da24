/*
 * Runs the result reveal on the versus screen. When the watched animation starts, both players'
 * result images become visible. When it ends, the result layout appears with text that scales from
 * 30% to full size over one second. A winnerUid of 0 shows the draw style, a match with the
 * current user shows the win style, and anything else shows the lose style with empty text.
 */
package com.milanix.itime.activity.discover.game;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.milanix.itime.R;

class ResultAnimationListener implements Animation.AnimationListener {

	final GameVSActivity activity;
	
	ResultAnimationListener(GameVSActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		ScaleAnimation textAnimation = new ScaleAnimation(
	            0.3f, 1f, 0.3f, 1f,
	            Animation.RELATIVE_TO_SELF, 0.5f,
	            Animation.RELATIVE_TO_SELF, 0.35f);
	    textAnimation.setDuration(1000);
	    activity.resultLayout.setVisibility(View.VISIBLE);
	    if(activity.pkGame.getWinnerUid()==0){
	    	activity.resultText.setBackgroundResource(R.drawable.game_result_draw);
	    	activity.resultText.setText("系统返还您300积分");
	    	activity.resultText.setTextColor(activity.getResources().getColor(R.color.white));
	    }else
	    	if(activity.app.getUserID().equals(activity.pkGame.getWinnerUid()+"")){
	    		activity.resultText.setBackgroundResource(R.drawable.game_result_win);
	        	activity.resultText.setText("恭喜您获得500积分");
	        	activity.resultText.setTextColor(activity.getResources().getColor(R.color.game_yellow_txt));
	    	}else{
	    		activity.resultText.setBackgroundResource(R.drawable.game_result_lose);
	        	activity.resultText.setText("");
	    	}
	    activity.resultText.startAnimation(textAnimation);
	    
	}
	@Override
	public void onAnimationRepeat(Animation arg0) {}

	@Override
	public void onAnimationStart(Animation arg0) {
		activity.myResultImage.setVisibility(View.VISIBLE);
	    activity.otherResultImage.setVisibility(View.VISIBLE);
	}
}
