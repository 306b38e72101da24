/*
 * Click handler for the crop screen's save control. It delegates to the activity's save routine;
 * if that throws, it logs the error and closes the activity instead of letting the exception
 * escape the click.
 */
package com.milanix.itime.activity.msg;

import android.util.Log;
import android.view.View;

/**
 * 点击保存按钮
 */
class CropDoneListener implements View.OnClickListener {

    final CropImageActivity activity;

    CropDoneListener(CropImageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            this.activity.onSaveClicked();
        } catch (Exception e) {
            Log.e("CropDoneListener", "Failed to save cropped image", e);
            this.activity.finish();
        }
    }

}
