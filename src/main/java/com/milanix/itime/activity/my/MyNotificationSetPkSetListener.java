/*
 * Saves the switch as a per-user app preference. The key is the user id plus app_pkSet, and the
 * value is "1" when checked and "0" otherwise; for example, user 7 switching it off stores
 * 7app_pkSet = 0.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.ChangeListener;
import com.milanix.lib.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

class MyNotificationSetPkSetListener implements ChangeListener {
	final MyNotificationSetActivity activity;

	MyNotificationSetPkSetListener(MyNotificationSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(boolean isChecked) {
		Map<String, String> sharedMap = new HashMap<String, String>();
		if (isChecked) {
			sharedMap.put(activity.app.getUserID() + "app_pkSet", "1");
		} else {
			sharedMap.put(activity.app.getUserID() + "app_pkSet", "0");
		}
		PreferenceUtil.saveSharePreferensApp(sharedMap, activity.context);
	}

}
