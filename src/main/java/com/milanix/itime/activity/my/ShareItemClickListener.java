/*
 * Shares the app when a platform is picked in the share dialog. The chosen ShareItem's type and
 * the share_app text go to a new ShareManager, which performs the share.
 */
package com.milanix.itime.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

class ShareItemClickListener implements ShareDialog.ItemClickListener {
	final MySetActivity activity;

	ShareItemClickListener(final MySetActivity myActivity) {
		activity=myActivity;
			}

		@Override
		public void OnItemClick(AdapterView<?> parent, View view, int position,
				long id, Object item) {
			int sharetype = ((ShareItem) item).getType();
			String shareContent = activity.getResources().getString(R.string.share_app);
			// The other arguments are fixed: 6, null and an empty string.
			new ShareManager(activity.context, sharetype,
					6, shareContent, null, "").share();
		}
	}
