/*
 * When a platform is picked in the share dialog, builds a ShareManager for that item's type with
 * the app's share text from resources and starts the share.
 */
package com.milanix.itime.activity.discover;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

/**
 * 分享平台选择后执行分享
 */
class ShareItemClickListener implements ShareDialog.ItemClickListener {
     final RewardTaskActivity activity;


    ShareItemClickListener(RewardTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position,
                            long id, Object o) {
        // The dialog passes the chosen item as an Object, which must be a ShareItem or the cast
        // throws. Its type selects the platform.
        ShareItem item = (ShareItem) o;
        int tag = item.getType();
        ShareManager shareModel = new ShareManager(activity.context, tag,
                6, activity.getResources().getString(R.string.share_app),
                null, "");
        shareModel.share();
    }

}
