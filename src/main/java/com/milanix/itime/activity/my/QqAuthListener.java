/*
 * Logs each stage of QQ authorization. When authorization completes, it asks the activity's social
 * service for the QQ user's platform data, which QqUserInfoListener then uses to bind the account.
 */
package com.milanix.itime.activity.my;

import android.os.Bundle;

import com.milanix.lib.util.DebugLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class QqAuthListener implements SocializeListeners.UMAuthListener {
	final MySetActivity activity;

	QqAuthListener(final MySetActivity act) {
		activity=act;
			}

		@Override
		public void onStart(SHARE_MEDIA arg0) {
			DebugLog.e("授权开始");
		}

		@Override
		public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
			DebugLog.e("授权失败");
		}

		@Override
		public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
			DebugLog.e("授权完成");
			// The authorization bundle is not read; the openid comes from the platform data
			// fetched here instead.
			activity.socialService.getPlatformInfo(activity.context,SHARE_MEDIA.QQ,new QqUserInfoListener(this));
		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			DebugLog.e("授权取消");
		}
	}
