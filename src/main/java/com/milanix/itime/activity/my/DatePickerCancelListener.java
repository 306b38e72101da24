/*
 * Dismisses the modify-info activity's shared photoDialog on click, leaving the current wheel
 * selection unsaved.
 */
package com.milanix.itime.activity.my;

import android.view.View;

class DatePickerCancelListener implements View.OnClickListener {
    final ModifyInfoActivity activity;

    DatePickerCancelListener(ModifyInfoActivity modifyInfoActivity) {
        activity = modifyInfoActivity;
    }

    @Override
    public void onClick(View view) {
        activity.photoDialog.dismiss();
    }
}
