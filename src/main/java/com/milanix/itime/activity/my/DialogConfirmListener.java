package com.milanix.itime.activity.my;

import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
    final DialogActivity activity;

    DialogConfirmListener(DialogActivity dialogActivity) {
        activity = dialogActivity;
    }

    @Override
    public void onClick(View v) {

        switch (Integer.parseInt(activity.todo)) {
            case 1:
                activity.app.exit();
                break;
        }

        activity.finish();
    }
}
