/*
 * Handles an authorization result bundle that carries a uid. If the bundle exists and its uid is
 * non-empty, BindOpenIdTask runs with the argument 9 and that uid; otherwise an "authorization
 * failed" toast is shown. Start, error and cancel are only logged.
 */
package com.milanix.itime.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.milanix.itime.asyn.net.BindOpenIdTask;
import com.milanix.lib.util.DebugLog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ShareAuthListener implements SocializeListeners.UMAuthListener {
		final MySetActivity activity;

		ShareAuthListener(final MySetActivity act) {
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
			DebugLog.e("info=" + arg0);
			// TextUtils.isEmpty covers both a missing uid and an empty one, so neither reaches the
			// task.
			if (arg0 != null&&!TextUtils.isEmpty(arg0.getString("uid"))) {
				new BindOpenIdTask(activity.context, 9).execute(arg0
						.getString("uid"));
			} else {
				Toast.makeText(activity.context, "授权失败", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			DebugLog.e("授权取消");
		}
	}
