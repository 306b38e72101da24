/*
 * Forwards clicks on the third row of a TakePhotoPopup to the caller's OnBtnClickListener, passing
 * the clicked view, and ignores clicks when no listener was given.
 */
package com.milanix.itime.view;

import android.view.View;

class ThreeClickListener implements View.OnClickListener {
    private final TakePhotoPopup.OnBtnClickListener listener;
    final TakePhotoPopup owner;

    ThreeClickListener(TakePhotoPopup owner, TakePhotoPopup.OnBtnClickListener listener) {
        this.owner=owner;
        this.listener=listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onBtnClick(v);
        }
    }
}
