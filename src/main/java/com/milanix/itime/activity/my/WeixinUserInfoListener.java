/*
 * Receives the WeChat user's platform data. On status 200 with a non-null map, it URL-encodes the
 * openid and starts BindOpenIdTask with the argument 8; any other result is only logged.
 */
package com.milanix.itime.activity.my;

import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.lib.util.DebugLog;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.net.URLEncoder;
import java.util.Map;

class WeixinUserInfoListener implements SocializeListeners.UMDataListener {
		final WeixinAuthListener authListener;
		
		WeixinUserInfoListener(final WeixinAuthListener listener){
			authListener=listener;
		}

		@Override
		public void onStart() {
			DebugLog.e("获取平台数据开始...");
		}

		@Override
		public void onComplete(int status, Map<String, Object> info) {
			if (status == 200 && info != null) {
				// URLEncoder.encode turns reserved characters into percent escapes, e.g. + becomes
				// %2B and / becomes %2F, before the openid is sent.
				new BindOpenIdTask(authListener.activity.context, 8).execute(URLEncoder
						.encode(info.get("openid").toString()));
				DebugLog.e("TestData" + info.toString());
			} else {
				DebugLog.e("TestData 发生错误：" + status);
			}
		}
	}
