/*
 * Drives the versus screen's countdown digits and the opponent-header shuffle from messages posted
 * to this handler. Messages 1 to 3 show the matching countdown image with a shrinking animation,
 * and each digit gets its own listener. Message 1313 cycles through eight placeholder headers, one
 * every 125 ms. After the eighth it posts 1212, which shows the real opponent, unless the
 * activity's headerRequested flag is set; in that case 1212 sends it back into the shuffle. Both
 * loops post to activity.handler, and headerIndex carries the shuffle position from one message to
 * the next.
 */
package com.milanix.itime.activity.discover.game;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.itime.R;

class GameAnimHandler extends Handler {

	final GameVSActivity activity;
	
	/**
	 * Shuffle position, 1 to 8 while headers cycle. After the eighth image it is set to 0 and then
	 * incremented, so the next shuffle starts again at 1.
	 */
	int headerIndex = 1;
	
	GameAnimHandler(GameVSActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
    public void handleMessage(Message msg) {
        // Shrinks from 120% to 50% around the view's centre over 666 ms. A new animation is built
        // for every message, including the ones that never start it.
        ScaleAnimation digitalAnimation = new ScaleAnimation(
                1.2F, 0.5F, 1.2F, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        digitalAnimation.setDuration(666);
        
        
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.countDownImage.setImageResource(R.drawable.img_game_1);
                activity.countDownImage.startAnimation(digitalAnimation);
                // The per-digit listener class decides what happens when this digit's animation
                // finishes.
                digitalAnimation.setAnimationListener(new Game1AnimListener(this));
                break;
            case 2:
            	activity.countDownImage.setImageResource(R.drawable.img_game_2);
            	activity.countDownImage.startAnimation(digitalAnimation);
            	digitalAnimation.setAnimationListener(new Game2AnimListener(this));
                break;
            case 3:
            	activity.countDownImage.setImageResource(R.drawable.img_game_3);
            	activity.countDownImage.startAnimation(digitalAnimation);
            	digitalAnimation.setAnimationListener(new Game3AnimListener(this));
                break;
            // 1212 reveals the opponent, but if a header request is flagged it posts 1313 and
            // returns without changing any views.
            case 1212:
            	if(activity.headerRequested){
            		Message m = Message.obtain();
            		m.what=1313;
    				activity.handler.sendMessage(m);
    				return;
            	}else{
            		activity.changePlayerButton.setClickable(true);
                	//my score
                	activity.myScoreText.setText(activity.app.getScore()+"积分");
                	if(activity.pkGame.getOtherHeader()!=null&&(activity.pkGame.getOtherHeader().indexOf("http://")>=0 || activity.pkGame.getOtherHeader().indexOf("https://")>=0)){
                		ImageLoader.getInstance().displayImage(activity.pkGame.getOtherHeader(), activity.otherHeader, activity.app.getFadeoptions(), null);
                	}else{
                		activity.otherHeader.setImageResource(R.color.lightestgray);
                	}
            		// A sex value of 1 shows the female icon; any other value, including 0, shows
            		// the male icon.
            		if(activity.pkGame.getOtherSex()==1){
            			activity.otherSex.setImageResource(R.drawable.lbs_female);
            		}else{
        		    	activity.otherSex.setImageResource(R.drawable.lbs_male);
        		    }
            		activity.otherNameText.setText(activity.pkGame.getOtherName());
            		activity.otherScoreText.setText(activity.pkGame.getOtherScore()+"积分");
            		// The outer header ring stops animating and is hidden once the real opponent's
            		// details are shown.
            		activity.otherHeaderOutside.clearAnimation();
            		activity.otherHeaderOutside.setVisibility(View.INVISIBLE);
            		return;
            	}
            case 1313:
            	// The change-player button stays unclickable while headers cycle; the
            	// non-requested branch of 1212 makes it clickable again.
            	activity.changePlayerButton.setClickable(false);
            	// Example: with headerIndex 3, this shows random_header3, posts 1313 again after
            	// 125 ms and moves the index to 4.
            	if(headerIndex==1){
            		activity.otherHeader.setImageResource(R.drawable.random_header1);
    			}else if(headerIndex==2){
    				activity.otherHeader.setImageResource(R.drawable.random_header2);
    			}else if(headerIndex==3){
    				activity.otherHeader.setImageResource(R.drawable.random_header3);
    			}else if(headerIndex==4){
    				activity.otherHeader.setImageResource(R.drawable.random_header4);
    			}else if(headerIndex==5){
    				activity.otherHeader.setImageResource(R.drawable.random_header5);
    			}else if(headerIndex==6){
    				activity.otherHeader.setImageResource(R.drawable.random_header6);
    			}else if(headerIndex==7){
    				activity.otherHeader.setImageResource(R.drawable.random_header7);
    			}else if(headerIndex==8){
    				activity.otherHeader.setImageResource(R.drawable.random_header8);
    			}
    			// At index 8 the reveal is posted with no delay. The index goes to 0, and the
    			// increment below turns it into 1. One full pass takes 7 × 125 ms = 875 ms from
    			// the first header to the eighth.
    			if(headerIndex==8){
    				Message m = Message.obtain();
    				m.what=1212;
    				activity.handler.sendMessage(m);
    				headerIndex=0;
    			}else{
    				Message m = Message.obtain();
    				m.what=1313;
    				activity.handler.sendMessageDelayed(m,125);
    			}
    			headerIndex++;
            	break;
        }
    }
}
