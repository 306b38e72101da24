package com.milanix.itime.activity.msg;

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
            this.activity.finish();
        }
    }

}
