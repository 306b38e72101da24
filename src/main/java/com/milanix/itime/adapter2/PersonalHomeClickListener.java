/*
 * Opens PersonalHomeActivity for the author of the adapter's current want, passing that author's
 * uid as a string extra under "uid".
 */
package com.milanix.itime.adapter2;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;

class PersonalHomeClickListener implements View.OnClickListener {

    final WantDetailAdapter owner;

    PersonalHomeClickListener(WantDetailAdapter wantDetailAdapter) {
        owner = wantDetailAdapter;
    }

    @Override
    public void onClick(View v) {

        // owner.want is read at click time, so the uid comes from whatever want the adapter holds
        // when the view is tapped.
        Intent intent = new Intent(owner.context, PersonalHomeActivity.class);
        intent.putExtra("uid",
                new StringBuilder(String.valueOf(owner.want.getUid()))
                        .toString());
        owner.context.startActivity(intent);
    }

}
