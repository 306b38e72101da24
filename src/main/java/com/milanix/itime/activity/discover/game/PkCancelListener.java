/*
 * Confirm handler for the cancel/refuse dialog of one PK row: it starts a GiveUpTask in the
 * fragment's context and with the fragment's type, then closes the dialog.
 */
package com.milanix.itime.activity.discover.game;

import com.milanix.itime.asyn.game.GiveUpTask;
import com.milanix.itime.view.ControlDialog;

class PkCancelListener implements ControlDialog.ButtonClickListener {
    private final ControlDialog dialog;
    private final int position;
    final PkInviteFragment fragment;

    PkCancelListener(PkInviteFragment fragment, int pos, ControlDialog controldialog) 
    {
        this.fragment = fragment;
        position = pos;
        dialog = controldialog;
    }

    /**
     * The task gets a single comma-joined string: 9004, the PK id of the row at the stored
     * position, then the fragment type. For example, type 1 and id 42 give "9004,42,1".
     */
    @Override
    public void onBtnClicked()
    {
        (new GiveUpTask(fragment.context, fragment.type)).execute(new String[] {
            (new StringBuilder()).append("9004").append(",").append(fragment.models.get(position).getPKId()).append(",").append(fragment.type).toString()
        });
        dialog.dismiss();
    }
}
