/*
 * Share-dialog item handler that shares the current dynamic through ShareManager, using the
 * platform type of the clicked ShareItem.
 */
package com.milanix.itime.activity.discover;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

/**
 * 分享
 * 
 */
class DetailShareItemListener implements ShareDialog.ItemClickListener {
	final DynamicDetailActivity activity;

	DetailShareItemListener(DynamicDetailActivity dynamicDetailActivity) {
		this.activity = dynamicDetailActivity;
	}

	@Override
	public void OnItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3, Object arg) {
		int type = ((ShareItem) arg).getType();
		String shareContent = activity.dynamic.getContent();
		// Empty or null content is replaced by the label "[语音]", so the share text is never blank.
		shareContent = TextUtils.isEmpty(shareContent) ? "[语音]" : shareContent;
		// The image is the first comma-separated entry of getPicPaths. The link is the app page
		// URL with action=10004 and the dynamic id appended.
		new ShareManager(activity.context, type,
				9, shareContent,
				activity.dynamic.getPicPaths().split(",")[0], activity.app
						.getPageUrl()
						+ "?action=10004&Id="
						+ activity.dynamic.getId()).share();
	}
}
