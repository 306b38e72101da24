/*
 * Records which feedback type the user tapped, redraws the list with that id selected, and puts
 * the type's name into the content box hint.
 */
package com.milanix.itime.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.model.profile.SimpleUser;

class FeedBackItemClickListener implements AdapterView.OnItemClickListener {
    final FeedBackActivity activity;

    FeedBackItemClickListener(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes typeList directly, with no offset.
        SimpleUser simpleUser = (SimpleUser) activity.typeList.get(position);
        activity.selectId = simpleUser.getId();
        activity.feedbackAdapter.update(activity.typeList, activity.selectId);
        // A type named X makes the hint read "@X".
        activity.contentEdit.setHint("@" + simpleUser.getName());
    }
}
