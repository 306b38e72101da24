/*
 * Posted to the handler by WaitForBitmapTask. If it is given a different, non-null bitmap, it
 * swaps that bitmap into the crop view and recycles the old one. It recenters the view at unit
 * scale, then releases the latch that the waiting thread blocks on.
 */
package com.milanix.itime.activity.msg;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class BitmapUpdateTask implements Runnable {

    final WaitForBitmapTask parent;
    private final CountDownLatch latch;
    private final Bitmap bitmap;

    BitmapUpdateTask(
            WaitForBitmapTask waitforbitmaptask,
            Bitmap bmp,
            CountDownLatch countdownlatch
    ) {
        parent = waitforbitmaptask;
        bitmap = bmp;
        latch = countdownlatch;
    }

    public void run() {
        if (bitmap != parent.activity.bitmap && bitmap != null) {
            this.parent.activity.cropImageView.setImageBitmapResetBase(bitmap,
                    true
            );
            // The old bitmap is recycled only after the view already holds the new one, so the
            // view never draws a recycled bitmap.
            parent.activity.bitmap.recycle();
            parent.activity.bitmap = bitmap;
        }
        if (this.parent.activity.cropImageView.getScale() == 1.0F) {
            this.parent.activity.cropImageView.center(true, true);
        }
        // Counting down last means the waiting thread resumes only after every change above has
        // been made.
        latch.countDown();
    }
}
