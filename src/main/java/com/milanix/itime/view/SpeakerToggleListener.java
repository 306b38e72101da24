/*
 * Switches the audio between speaker and earpiece whenever the sound popup is tapped, and updates
 * the popup's image to match the new state.
 */
package com.milanix.itime.view;

import android.view.View;

import com.milanix.itime.R;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.VoicePlayer;

class SpeakerToggleListener implements View.OnClickListener {
    final SoundPopup popup;

    SpeakerToggleListener(SoundPopup popup) {
        this.popup=popup;
    }

    @Override
    public void onClick(View v) {
        String tag=PreferenceUtil.getSharePreferensApp("app_speaker", popup.context);
        // Only the exact stored value "false" turns the speaker on; null or any other value turns
        // it off.
        if("false".equals(tag)) {
            VoicePlayer.setSpeet(popup.context, true);
            popup.soundImg.setImageResource(R.drawable.img_chat_incall);
        } else {
            VoicePlayer.setSpeet(popup.context, false);
            popup.soundImg.setImageResource(R.drawable.img_chat_speaker);
        }
    }
}
