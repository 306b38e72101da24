/*
 * Mirrors a compound button's checked state into the modify-address activity's shared defaultFlag
 * field as an integer: 1 while checked, 0 while unchecked.
 */
package com.milanix.itime.activity.my;

import android.widget.CompoundButton;

class AddressCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ModifyAddressActivity activity;

    AddressCheckedListener(ModifyAddressActivity modifyAddressActivity) {
        activity = modifyAddressActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean check) {
        // Only the two values 1 and 0 are ever written to the flag here.
        if (check) {
            activity.defaultFlag = 1;
        } else {
            activity.defaultFlag = 0;
        }

    }
}
