/*
 * Rotates the crop activity's bitmap by 90 degrees through CropUtil and puts a RotateBitmap
 * wrapping it into the crop view with its base scaling reset. Face detection is then rerun so the
 * highlights match the new orientation.
 */
package com.milanix.itime.activity.msg;

import android.view.View;

import com.milanix.lib.cropimage.CropUtil;
import com.milanix.lib.cropimage.RotateBitmap;

class RotateRightListener implements View.OnClickListener {

    final CropImageActivity activity;

    RotateRightListener(CropImageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.bitmap = CropUtil
                .rotateImage(this.activity.bitmap, 90F);
        RotateBitmap rotatebitmap = new RotateBitmap(this.activity.bitmap);
        this.activity.cropImageView.setImageRotateBitmapResetBase(rotatebitmap,
                true);
        this.activity.runFaceDetection.run();
    }

}
