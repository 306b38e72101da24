/*
 * Background step that hands the activity's current bitmap to BitmapUpdateTask on the handler. It
 * blocks on a one-count latch until that task has run, then starts face detection, so detection
 * sees the view after its update. An interrupt while waiting is rethrown as an unchecked
 * exception.
 */
package com.milanix.itime.activity.msg;

import android.graphics.Bitmap;

import java.util.concurrent.CountDownLatch;

class WaitForBitmapTask implements Runnable {

    final CropImageActivity activity;

    WaitForBitmapTask(CropImageActivity activity) {
        this.activity = activity;
    }

    public void run() {
        CountDownLatch countdownlatch = new CountDownLatch(1);
        Bitmap bitmap = this.activity.bitmap;
        this.activity.handler.post(new BitmapUpdateTask(this, bitmap,
                countdownlatch
        )
        );
        try {
            countdownlatch.await();
        } catch (InterruptedException interruptedexception) {
            throw new RuntimeException(interruptedexception);
        }
        this.activity.runFaceDetection.run();
    }
}
