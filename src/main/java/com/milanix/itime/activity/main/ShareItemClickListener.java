/*
 * Handles a pick in the share dialog. It reads the share type from the chosen item and picks the
 * detail text. It then builds a ShareManager with the BlowActivity's goods URL and a page link and
 * calls share. Finally it starts ShareDelayThread to go back to the main screen.
 */
package com.milanix.itime.activity.main;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

class ShareItemClickListener implements ShareDialog.ItemClickListener {

	final BlowShareListener shareListener;

	ShareItemClickListener(BlowShareListener shareListener) {
		this.shareListener = shareListener;
	}

	@Override
	public void OnItemClick(AdapterView<?> l, View v, int position,
			long id, Object o) {

		// o must be a ShareItem, or this cast throws ClassCastException.
		int shareType = ((ShareItem) o).getType();
		String detail = shareListener.blowActivity.context.getResources()
				.getString(R.string.share_detail);
		// When leftPrice is 0, the "over" wording is shared instead.
		if (shareListener.blowActivity.leftPrice == 0) {
			detail = shareListener.blowActivity.getResources().getString(
					R.string.share_detail_over);
		}
		// The link is the page URL plus a query. For example, iwantId 42 gives
		// "<pageUrl>?action=10003&WantID=42".
		ShareManager shareManager = new ShareManager(
				shareListener.blowActivity.context, shareType,
				9, detail,
				shareListener.blowActivity.goodsUrl, shareListener.blowActivity.app.getPageUrl()
				+ "?action=10003&WantID="
				+ shareListener.blowActivity.iwantId);

		shareManager.share();

		// 转回去主页面
		new ShareDelayThread(this).start();

		return;
	}
}
