/*
 * Finds faces in the crop activity's bitmap and turns them into crop highlight rectangles. run
 * works on a copy shrunk to at most 256 pixels wide and stores the detected faces and their count.
 * It then posts ApplyFaceResultsTask to the activity's handler, which calls back into
 * addFaceHighlight or addDefaultHighlight. The scale field links these steps: it first holds the
 * shrink factor and is then inverted, so face coordinates found on the small copy map back to
 * full-size pixels.
 */
package com.milanix.itime.activity.msg;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;

import com.milanix.lib.cropimage.HighlightView;

/**
 * 根据头像进行定位
 */
class FaceDetectTask implements Runnable {

    final CropImageActivity activity;
    Matrix imageMatrix;
    float scale;
    FaceDetector.Face[] faces;
    int faceCount;

    FaceDetectTask(CropImageActivity activity) {
        this.activity = activity;
        scale = 1F;
        faces = new FaceDetector.Face[3];
    }

    /**
     * Builds a square around the face midpoint whose half-side is twice the scaled eye distance.
     * For example, eyes 30 apart at scale 4 give i = 240 and a 480-wide square. The square is then
     * shrunk until it fits inside the bitmap.
     */
    final void addFaceHighlight(FaceDetector.Face face) {
        boolean flag = false;
        PointF pointf = new PointF();
        int i = (int) (face.eyesDistance() * scale) * 2;
        face.getMidPoint(pointf);
        pointf.x *= scale;
        pointf.y *= scale;
        int j = (int) pointf.x;
        int k = (int) pointf.y;
        HighlightView highlightview = new HighlightView(this.activity.cropImageView);
        int l = this.activity.bitmap.getWidth();
        int height = this.activity.bitmap.getHeight();
        Rect rect = new Rect(0, 0, l, height);
        RectF rectf = new RectF(j, k, j, k);
        rectf.inset(-i, -i);
        // Each clamp insets both axes by the same overflow, so the box shrinks around its center
        // and stays square rather than just being cut off at one edge.
        if (rectf.left < 0F) {
            rectf.inset(-rectf.left, -rectf.left);
        }
        if (rectf.top < 0F) {
            rectf.inset(-rectf.top, -rectf.top);
        }
        if (rectf.right > rect.right) {
            rectf.inset(rectf.right - rect.right,
                    rectf.right - rect.right);
        }
        if (rectf.bottom > rect.bottom) {
            rectf.inset(rectf.bottom - rect.bottom, rectf.bottom - rect.bottom
            );
        }

        // 保持长宽成比例
        highlightview.setup(this.imageMatrix, rect, rectf, this.activity.circleCrop,
                (this.activity.aspectX != 0)
                        && (this.activity.aspectY != 0)
                        ? true : flag
        );

        // Highlights are appended without clearing, so every detected face adds its own selectable
        // box.
        this.activity.cropImageView.add(highlightview);
    }

    final void addDefaultHighlight() {
        HighlightView highlightview = new HighlightView(this.activity.cropImageView);
        int i = this.activity.bitmap.getWidth();
        int j = this.activity.bitmap.getHeight();
        Rect rect = new Rect(0, 0, i, j);
        // The default box is a centered square whose side is four-fifths of the shorter edge. For
        // a 1000x600 bitmap: side 480, left 260, top 60.
        int k = Math.min(i, j) * 4 / 5;
        int l = (i - k) / 2;
        int top = (j - k) / 2;
        RectF rectf = new RectF(l, top, l + k, top + k);
        highlightview.setup(this.imageMatrix,
                rect, rectf, this.activity.circleCrop,
                (this.activity.aspectX != 0)
                        && (this.activity.aspectY != 0) ? true : false
        );
        // Clearing first leaves this box as the only highlight, which lets ApplyFaceResultsTask
        // focus it.
        this.activity.cropImageView.mHighlightViews.clear();
        this.activity.cropImageView.add(highlightview);
    }

    private Bitmap createScaledBitmap() {
        Bitmap bitmap;
        if (activity.bitmap == null) {
            bitmap = null;
        } else {
            // Only bitmaps wider than 256 pixels are shrunk. For example, a width of 1024 gives
            // scale 0.25, which run later inverts to 4.
            if (activity.bitmap.getWidth() > 256) {
                scale = 256F / activity.bitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            bitmap = Bitmap.createBitmap(activity.bitmap, 0, 0, activity.bitmap.getWidth(), activity.bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public void run() {
        imageMatrix = activity.cropImageView.getImageMatrix();
        Bitmap bitmap = createScaledBitmap();
        // From here on, scale converts coordinates on the detection copy back to full-size bitmap
        // pixels.
        scale = 1.0F / scale;
        if (bitmap != null && activity.doFaceDetection) {
            FaceDetector facedetector = new FaceDetector(bitmap.getWidth(),
                    bitmap.getHeight(), faces.length);
            faceCount = facedetector.findFaces(bitmap, faces);
        }
        // The copy is recycled only when it is a separate object, because createBitmap can return
        // the source bitmap itself, and the activity still uses that one.
        if (bitmap != null && bitmap != activity.bitmap) {
            bitmap.recycle();
        }
        // Highlights are added through the handler rather than on the thread that ran the
        // detection.
        this.activity.handler
                .post(new ApplyFaceResultsTask(this));
    }
}
