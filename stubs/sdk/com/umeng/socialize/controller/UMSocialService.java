// Stand-in for the Umeng social SDK: sign-in answers at once with a stand-in account derived from
// the platform (uid "<platform>_uid", name "<platform>_user"); a share holds its content and
// reports success (200) to its listener. No platform app or network is involved.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	public String shareContent;
	public UMImage shareMedia;

	public void openUserCenter(Context context, int options) {
	}

	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", uid(platform));
		value.putString("screen_name", platform.name().toLowerCase() + "_user");
		listener.onComplete(value, platform);
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		info.put("uid", uid(platform));
		info.put("openid", uid(platform));
		info.put("screen_name", platform.name().toLowerCase() + "_user");
		listener.onComplete(200, info);
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
			listener.onComplete(platform, 200);
		}
	}

	private static String uid(SHARE_MEDIA platform) {
		return platform.name().toLowerCase() + "_uid";
	}
}
