/*
 * Pull-to-refresh on the address book list reloads contacts by starting a ContactLoadTask on the
 * activity's context.
 */
package com.milanix.itime.activity.msg;

import com.milanix.itime.asyn.task2.ContactLoadTask;
import com.milanix.itime.view.CustomListView;

class AddressBookRefreshListener implements CustomListView.RefreshListener {
    final AddressBookActivity activity;

    AddressBookRefreshListener(AddressBookActivity addressbookactivity) {
        super();
        activity = addressbookactivity;
    }

    @Override
    public void onRefresh() {
        ContactLoadTask task = new ContactLoadTask(activity.context);
        // The task is started with a single empty-string argument.
        String[] params = {""};
        task.execute(params);
    }
}
