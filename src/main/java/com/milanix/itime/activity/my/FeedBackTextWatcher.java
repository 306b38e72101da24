/*
 * Shows a live "length/140" counter for the feedback text as it changes. Only onTextChanged does
 * any work.
 */
package com.milanix.itime.activity.my;

import android.text.Editable;
import android.text.TextWatcher;

class FeedBackTextWatcher implements TextWatcher {

    final FeedBackActivity activity;

    FeedBackTextWatcher(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {

        // Typing 12 characters shows "12/140". Once the text exceeds 140 characters, the counter
        // is not updated and keeps the last value it showed.
        if (activity.contentEdit.getText().toString().length() <= 140) {
            activity.monitorText.setText(new StringBuilder(String
                    .valueOf(activity.contentEdit.getText().toString().length()))
                    .append("/").append(140).toString());

        }

    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
