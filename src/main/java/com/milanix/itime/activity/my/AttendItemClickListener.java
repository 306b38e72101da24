/*
 * Opens the personal home screen for the user tapped in the attend list, passing that user's id as
 * a string extra named "uid".
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.model.chat.ChatUser;

class AttendItemClickListener implements AdapterView.OnItemClickListener {
    final AttendActivity activity;

    AttendItemClickListener(AttendActivity attendActivity) {
        activity = attendActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions run one ahead of the adapter's items, so tapping position 1 reads adapter
        // item 0.
        ChatUser user = (ChatUser) activity.adapter.getItem(position - 1);
        Intent intent = new Intent(activity.context, PersonalHomeActivity.class);
        // Concatenating with "" turns the uid into a String extra.
        intent.putExtra("uid", user.getUid() + "");
        activity.startActivity(intent);
    }
}
