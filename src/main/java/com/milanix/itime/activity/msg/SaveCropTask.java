/*
 * Writes the cropped bitmap to the activity's saveUri at quality 100 in the activity's output
 * format. It then finishes with RESULT_OK and an intent carrying the path and the orientation. If
 * the write throws, it logs, sets RESULT_CANCELED, finishes and returns before any result intent
 * is built.
 */
package com.milanix.itime.activity.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.milanix.lib.cropimage.CropUtil;

import java.io.OutputStream;

class SaveCropTask implements Runnable {

    final CropImageActivity activity;
    private final Bitmap bitmap;
    SaveCropTask(CropImageActivity cropimageactivity,
                 Bitmap bmp
    ) {
        activity = cropimageactivity;
        bitmap = bmp;
    }

    public void run() {
        if (this.activity.saveUri != null) {

            OutputStream outputstream = null;
            try {
                outputstream = this.activity.contentResolver
                        .openOutputStream(this.activity.saveUri);
                // openOutputStream can return null; in that case nothing is written, yet the
                // success result below is still sent.
                if (outputstream != null) {
                    // Quality 100 asks for the least lossy output; lossless formats such as PNG
                    // ignore the value.
                    bitmap.compress(this.activity.outputFormat, 100,
                            outputstream
                    );
                }
            } catch (Exception exception) {
                Log.e("CropImage", "Cannot open file: "
                                + this.activity.saveUri
                        ,
                        exception
                );
                this.activity.setResult(Activity.RESULT_CANCELED);
                this.activity.finish();
                return;
            } finally {
                // The finally block runs on both paths, including the early return in the catch,
                // so the stream is closed either way.
                CropUtil.closeSilently(outputstream);
            }
        }
        Bundle bundle = new Bundle();
        // The intent's action string is the URI, the image-path extra repeats it, and the empty
        // bundle adds no extras.
        Intent intent = new Intent(this.activity.saveUri.toString());
        intent.putExtras(bundle);
        intent.putExtra("image-path", this.activity.saveUri.toString());
        intent.putExtra("orientation_in_degrees",
                CropUtil.getOrientationInDegree(this.activity)
        );
        // The caller gets RESULT_OK with these extras only when no exception occurred while
        // writing.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
