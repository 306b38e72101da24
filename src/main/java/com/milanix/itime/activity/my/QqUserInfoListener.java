/*
 * Receives the QQ user's platform data. On status 200 with a non-null map, it starts
 * BindOpenIdTask with the argument 7 and the map's openid value; any other result is only logged.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.lib.util.DebugLog;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class QqUserInfoListener implements SocializeListeners.UMDataListener {
		final QqAuthListener authListener;
		
		QqUserInfoListener(final QqAuthListener listener){
			authListener=listener;
		}

		@Override
		public void onStart() {
			DebugLog.e("获取平台数据开始...");
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			if (status == 200 && info != null) {
				DebugLog.e("info=" + info);
				// The map is expected to hold an openid entry, and its text form is the task
				// argument.
				new BindOpenIdTask(authListener.activity.context, 7).execute(info.get("openid")
						.toString());
				DebugLog.e("TestData" + info.toString());
			} else {
				DebugLog.e("发生错误:" + status);
			}
		}
	}
