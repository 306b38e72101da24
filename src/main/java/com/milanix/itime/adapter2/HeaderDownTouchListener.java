/*
 * Opens the profile of a feed entry's user from a touch sequence, and counts it as a tap only if
 * the finger lifts at the same x position where it went down.
 */
package com.milanix.itime.adapter2;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.NearActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.shop.UserProfile;

class HeaderDownTouchListener implements View.OnTouchListener {
    final FeedAdapter owner;
    private final int index;
    private final UserProfile user;
    /**
     * X position of the last ACTION_DOWN, compared on ACTION_UP.
     */
    float downX;

    HeaderDownTouchListener(FeedAdapter owner, int index, UserProfile user) {
        this.owner = owner;
        this.index = index;
        this.user = user;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // On down, the row index is stored on the host activity when it is an IWantActivity or
            // NearActivity.
            if(owner.context instanceof IWantActivity){
                ((IWantActivity)owner.context).setClickIndex(index);
            }else if(owner.context instanceof NearActivity){
                ((NearActivity)owner.context).setClickIndex(index);
            }
            downX = event.getX();
        } else if (event.getAction() ==
                MotionEvent.ACTION_UP ) {
            // only a tap without horizontal movement opens the profile
            if(downX - event.getX() == 0){
                Intent in = new Intent(owner.context, PersonalHomeActivity.class);
                in.putExtra("uid", user.getUid() + "");
                owner.context.startActivity(in);
                // Consuming the up event that opened the profile keeps the view's own touch
                // handling from also receiving it; all other events return false.
                return true;
            }
        }

        return false;
    }
}
