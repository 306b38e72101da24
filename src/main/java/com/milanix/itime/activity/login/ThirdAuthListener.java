package com.milanix.itime.activity.login;

import android.os.Bundle;

import com.milanix.itime.request.LoginRequest;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

/**
 * Third-party login: once the platform authorizes, its profile is fetched and sent as a login of
 * loginType 1 QQ, 2 WeChat, 3 Sina (login id: the "openid", or Sina's "uid").
 */
class ThirdAuthListener implements SocializeListeners.UMAuthListener,
		SocializeListeners.UMDataListener {
	final LoginActivity activity;
	private final int loginType;

	ThirdAuthListener(LoginActivity activity, int loginType) {
		this.activity = activity;
		this.loginType = loginType;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		DebugLog.e("授权开始");
	}

	@Override
	public void onError(SocializeException e, SHARE_MEDIA platform) {
		ToastUtil.toastGolbalMsg(activity.context, "授权失败");
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		activity.socialService.getPlatformInfo(activity.context, platform, this);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		DebugLog.e("授权取消");
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		Object id = info == null ? null : info.get(loginType == 3 ? "uid" : "openid");
		if (status != 200 || id == null) {
			ToastUtil.toastGolbalMsg(activity.context, "授权失败");
			return;
		}
		LoginRequest request = new LoginRequest(loginType);
		request.setLoginId(id.toString());
		request.setNickName(value(info, "screen_name", "nickname"));
		request.setFace(value(info, "profile_image_url", "headimgurl"));
		activity.submitUserInfo(request);
	}

	/** The first of the two keys the platform fills ("" when neither). */
	private static String value(Map<String, Object> info, String key, String otherKey) {
		Object v = info.get(key) != null ? info.get(key) : info.get(otherKey);
		return v == null ? "" : v.toString();
	}
}
