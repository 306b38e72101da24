/*
 * Shows a small square popup just above a given view with an image reflecting the speaker or
 * earpiece state. Tapping the popup is handled by SpeakerToggleListener, which reads this object's
 * context and soundImg fields to switch the mode and the image.
 */
package com.milanix.itime.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.milanix.itime.R;
import com.milanix.lib.util.DensityUtil;

public class SoundPopup {
    Context context;
    private View contentView;
    private PopupWindow popupWindow;
    ImageView soundImg;

    public SoundPopup(Context context) {
        this.context = context;
    }

    public void show(final View v, boolean isSpeaker) {
        // The context must be an Activity, or this cast throws; nothing is shown while the
        // activity is finishing.
        if (context != null && !((Activity) context).isFinishing()) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout.pop_sound, null);
            soundImg = (ImageView) contentView.findViewById(R.id.pop_sound_img);
            contentView.setOnClickListener(new SpeakerToggleListener(this));
            changState(isSpeaker);
            // The popup is 100dp square, converted to pixels for the current screen density.
            popupWindow = new PopupWindow(contentView,
                    DensityUtil.dip2px(context, 100.0F),
                    DensityUtil.dip2px(context, 100.0F));
            popupWindow.update();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Places the popup's top edge one popup height above the view, so it sits directly on
            // top of it. Example: view at y=800 with a 300-pixel popup gives y=500.
            popupWindow.showAtLocation(v, 0, location[0], location[1]
                    - popupWindow.getHeight());
        }
    }

    /**
     * soundImg exists only after show has run, so calling this first throws.
     */
    public void changState(boolean isSpeaker) {
        if (isSpeaker) {
            soundImg.setImageResource(R.drawable.img_chat_incall);
        } else {
            soundImg.setImageResource(R.drawable.img_chat_speaker);
        }
    }
    public void diss() {
        if (context != null && !((Activity) context).isFinishing()) {
            if (popupWindow != null) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }
    }
}
