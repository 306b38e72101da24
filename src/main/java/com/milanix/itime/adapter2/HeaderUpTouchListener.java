/*
 * Opens the profile of a feed entry's user whenever the finger lifts, with no movement check,
 * after storing the row index on the host activity when it is an IWantActivity or NearActivity.
 */
package com.milanix.itime.adapter2;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.NearActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.shop.UserProfile;

class HeaderUpTouchListener implements View.OnTouchListener {
    final FeedAdapter owner;
    private final int index;
    private final UserProfile user;

    HeaderUpTouchListener(FeedAdapter owner, int index, UserProfile user) {
        this.owner = owner;
        this.index = index;
        this.user = user;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP ) {
            if(owner.context instanceof IWantActivity){
                ((IWantActivity)owner.context).setClickIndex(index);
            }else if(owner.context instanceof NearActivity){
                ((NearActivity)owner.context).setClickIndex(index);
            }
            Intent in = new Intent(owner.context, PersonalHomeActivity.class);
            // The uid travels as a string extra under the key uid.
            in.putExtra("uid", user.getUid() + "");
            owner.context.startActivity(in);
        }

        // Every event returns false, including the up event that opened the profile, so the view's
        // own touch handling still runs.
        return false;
    }
}
