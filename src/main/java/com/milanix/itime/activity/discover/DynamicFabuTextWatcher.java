/*
 * Shows the content field's length out of 140 on the activity's counter label after every edit.
 * Once the text is longer than 140 characters, the label keeps its last value.
 */
package com.milanix.itime.activity.discover;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 动态内容字数统计，最多140字
 */
class DynamicFabuTextWatcher implements TextWatcher {
    final  DynamicFabuActivity activity;


    DynamicFabuTextWatcher(DynamicFabuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The length is read from the activity's field, not from s. For example, 141 characters
        // skip the update.
        if (activity.contentEdit.getText().toString().length() <= 140) {
            activity.monitorText.setText(activity.contentEdit.getText().toString().length() + "/"
                    + 140);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
