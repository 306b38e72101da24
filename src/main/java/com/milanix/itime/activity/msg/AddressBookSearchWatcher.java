/*
 * Filters the address book as the user types: each text change starts a FriendSearchTask over
 * either the full or the already filtered contact list, then remembers the typed text in
 * defaultCode for the next comparison.
 */
package com.milanix.itime.activity.msg;

import android.text.Editable;
import android.text.TextWatcher;

import com.milanix.itime.asyn.task2.FriendSearchTask;

class AddressBookSearchWatcher implements TextWatcher {
    final AddressBookActivity activity;

    AddressBookSearchWatcher(AddressBookActivity addressbookactivity) {
        super();
        activity = addressbookactivity;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i,
                                  int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        FriendSearchTask task = new FriendSearchTask(activity.context);

        // Empty text skips the search and shows the full contacts list again.
        if (s.toString().length() == 0) {
            activity.update(activity.contacts, 1);
        } else {
            // Text shorter than last time, e.g. "ab" to "a", must search all contacts; equal or
            // longer text, e.g. "a" to "ab", can narrow the current filteredContacts instead.
            if (s.toString().length() < activity.defaultCode
                    .length()) {
                // 删除字符
                task.setFriends(activity.contacts);
            } else {
                task
                        .setFriends(activity.filteredContacts);
            }
            task.execute(s.toString().replace(" ", ""));
            activity.defaultCode = s.toString();
        }
    }
}
