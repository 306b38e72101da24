/*
 * Sends an app invitation by SMS when the dialog's confirm button is pressed: it opens the SMS
 * composer addressed to the chosen number with the share text filled in, then dismisses the
 * dialog.
 */
package com.milanix.itime.activity.msg;

import android.content.Intent;
import android.net.Uri;

import com.milanix.itime.R;
import com.milanix.itime.view.ControlDialog;

class InviteSmsClickListener implements ControlDialog.ButtonClickListener {
    final AddressBookActivity activity;
    private final String phoneNumber;
    private final ControlDialog dialog;

    InviteSmsClickListener(AddressBookActivity addressbookactivity, String s, ControlDialog controldialog) {
        super();
        activity = addressbookactivity;
        phoneNumber = s;
        dialog = controldialog;
    }

    @Override
    public void onBtnClicked() {
        String smsBody = activity.getResources()
                .getString(R.string.share_app);
        // An smsto: URI with ACTION_SENDTO opens a messaging app addressed to that number, and the
        // sms_body extra pre-fills the text.
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        Intent intent = new Intent(
                Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        activity.startActivity(intent);
        dialog.dismiss();
    }
}
