/*
 * Click handler for the crop screen's cancel control: it returns a cancelled result to the caller
 * and closes the activity without saving.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.view.View;

class CropCancelListener implements View.OnClickListener {

    final CropImageActivity activity;

    CropCancelListener(CropImageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }

}
