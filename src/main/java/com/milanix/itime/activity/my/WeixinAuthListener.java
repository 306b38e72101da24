/*
 * Logs and toasts each stage of WeChat authorization, except cancel, which is only logged. On
 * completion it requests the WeChat user's platform data through the activity's social service,
 * and WeixinUserInfoListener binds the account from that data.
 */
package com.milanix.itime.activity.my;

import android.os.Bundle;
import android.widget.Toast;

import com.milanix.lib.util.DebugLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class WeixinAuthListener implements SocializeListeners.UMAuthListener {
	final MySetActivity activity;

	WeixinAuthListener(final MySetActivity act) {
		activity=act;
	}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			DebugLog.e("授权开始");
			Toast.makeText(activity.context, "授权开始", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			DebugLog.e("授权失败");
			Toast.makeText(activity.context, "授权失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(Bundle value, SHARE_MEDIA platform) {
			DebugLog.e("授权完成");
			Toast.makeText(activity.context, "授权完成", Toast.LENGTH_SHORT).show();
			// The authorization bundle is not read here; binding waits for the platform data
			// callback.
			activity.socialService.getPlatformInfo(activity.context,SHARE_MEDIA.WEIXIN,new WeixinUserInfoListener(this));

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			DebugLog.e("授权取消");
		}
	}
