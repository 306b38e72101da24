/*
 * Runs on the crop activity's handler once face detection finishes. It records whether the user
 * must pick among several faces, adds one highlight per detected face or else a centered default
 * one, and redraws. When exactly one highlight exists, it becomes the focused crop.
 */
package com.milanix.itime.activity.msg;

/**
 * 根据人脸识别
 */
class ApplyFaceResultsTask implements Runnable {
    final FaceDetectTask task;

    ApplyFaceResultsTask(FaceDetectTask faceDetectTask) {
        task = faceDetectTask;
    }

    public void run() {
        task.activity.mWaitingToPick = task.faceCount > 1;
        if (task.faceCount > 0) {
            for (int i = 0; i < task.faceCount; i++) {
                task.addFaceHighlight(task.faces[i]);
            }
        } else {
            task.addDefaultHighlight();
        }
        task.activity.cropImageView.invalidate();
        if (task.activity.cropImageView.mHighlightViews.size() == 1) {
            task.activity.mCrop=task.activity.cropImageView.mHighlightViews.get(0);
            task.activity.mCrop.setFocus(true);
        }
    }

}
