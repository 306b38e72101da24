package com.milanix.lib.umeng;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a text, an optional image url and a link to the platform of a ShareItem type through the
 * Umeng social service. The kind (6, 9 or 20, chosen by the caller) does not change the share.
 */
public class ShareManager {
	private final Context context;
	private final int platform;
	private final String text;
	private final String imageUrl;
	private final String url;

	public ShareManager(Context context, int platform, int kind, String text, String imageUrl, String url) {
		this.context = context;
		this.platform = platform;
		this.text = text;
		this.imageUrl = imageUrl;
		this.url = url;
	}

	public void share() {
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		service.setShareContent(TextUtils.isEmpty(url) ? text : text + " " + url);
		if (!TextUtils.isEmpty(imageUrl)) {
			service.setShareMedia(new UMImage(context, imageUrl));
		}
		SHARE_MEDIA media = platform == 5 ? SHARE_MEDIA.WEIXIN_CIRCLE
				: platform == 2 ? SHARE_MEDIA.QZONE : SHARE_MEDIA.SINA;
		service.postShare(context, media, new SocializeListeners.SnsPostListener() {
			public void onStart() {
			}

			public void onComplete(SHARE_MEDIA p, int eCode) {
				Toast.makeText(context, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
