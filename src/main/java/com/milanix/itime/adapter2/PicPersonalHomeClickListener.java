/*
 * Opens PersonalHomeActivity from a picture entry, sending the captured PicInfo's getPicId value,
 * as a string, in the "uid" extra.
 */
package com.milanix.itime.adapter2;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.profile.PicInfo;

class PicPersonalHomeClickListener implements View.OnClickListener {

    final WantDetailAdapter owner;
    private final PicInfo picInfo;

    PicPersonalHomeClickListener(WantDetailAdapter wantDetailAdapter,
            PicInfo picInfo) {
        owner = wantDetailAdapter;
        // The PicInfo is fixed at construction, so each listener keeps the picture it was created
        // for even if the adapter's data later changes.
        this.picInfo = picInfo;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(owner.context, PersonalHomeActivity.class);
        intent.putExtra("uid", new StringBuilder(String.valueOf(picInfo
                .getPicId())).toString());
        owner.context.startActivity(intent);
    }

}
