/*
 * Sends feedback. It first checks the network, then lets the activity validate the content, and
 * finally starts a FeedbackTask with the typed text and the selected type id.
 */
package com.milanix.itime.activity.my;

import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.asyn.net.FeedbackTask;
import com.milanix.itime.model.profile.FeedbackInfo;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class FeedBackSubmitListener implements View.OnClickListener {

    final FeedBackActivity activity;


    FeedBackSubmitListener(FeedBackActivity feedBackActivity) {
        activity = feedBackActivity;
    }

    @Override
    public void onClick(View v) {
        // The network is tested first, so with no connection the content check never runs.
        if (!NetworkUtil2.isHasNetWork(activity.context)) {
            ToastUtil.toastGolbalMsg(activity, R.string.app_nonetwork);
            return;
        }
        // When checkContent returns false, the click ends without sending.
        if (!activity.checkContent()) {

            return;
        }
        // selectId holds whatever FeedBackItemClickListener last set, or the activity's starting
        // value if no type was tapped.
        FeedbackInfo feedbackInfo = new FeedbackInfo(
                activity.contentEdit.getText().toString(), activity.selectId);
        new FeedbackTask(activity.context).execute(feedbackInfo);
    }
}
