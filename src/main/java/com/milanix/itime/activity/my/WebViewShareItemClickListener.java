package com.milanix.itime.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

/**
 * Share dialog item handler. Title, content and url are fixed at construction and reused for every
 * item picked.
 */
class WebViewShareItemClickListener implements ShareDialog.ItemClickListener {
    final WebViewtActivity activity;

    private final String shareTitle;

    private final String shareContent;

    private final String shareUrl;

    WebViewShareItemClickListener(WebViewtActivity webViewtActivity, String shareTitle,
                            String shareContent, String shareUrl) {
        activity = webViewtActivity;

        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.shareUrl = shareUrl;
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, View view, int position,
                            long id, Object model) {

        // The picked item's type selects the share target. The constant 20 is passed to
        // ShareManager as is.
        int dialogType = ((ShareItem) model).getType();

        new ShareManager(activity.context, dialogType, 20, shareTitle,
                shareContent, shareUrl).share();

    }

}
