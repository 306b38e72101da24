/*
 * Saves the message-notification switch as a per-user app preference. The key is the user id
 * followed by app_msg, with "1" for on and "0" for off, so each account keeps its own setting.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.view.ChangeListener;
import com.milanix.lib.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

class MyNotificationSetMsgListener implements ChangeListener {
	final MyNotificationSetActivity activity;

	MyNotificationSetMsgListener(MyNotificationSetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void OnChanged(boolean isChecked) {
		Map<String, String> sharedMap = new HashMap<String, String>();
		if (isChecked) {
			sharedMap.put(activity.app.getUserID() + "app_msg", "1");
		} else {
			sharedMap.put(activity.app.getUserID() + "app_msg", "0");
		}
		PreferenceUtil.saveSharePreferensApp(sharedMap, activity.context);
	}

}
