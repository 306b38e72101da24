/*
 * Shares a wish through the channel picked in the share dialog, reaching the context and
 * application through its owner's FeedAdapter.
 */
package com.milanix.itime.adapter2;

import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItem;
import com.milanix.lib.umeng.ShareManager;

class ShareItemClickListener implements ShareDialog.ItemClickListener {
    final ShareDialogClickListener owner;
    private final WishDetail want;

    ShareItemClickListener(ShareDialogClickListener owner, WishDetail want) {
        this.owner = owner;
        this.want = want;
    }

    public void OnItemClick(AdapterView<?> parent, View view,
                            int position, long id, Object shareItem) {
        int type = ((ShareItem) shareItem).getType();
        Resources res = owner.owner.context.getResources();
        String totalText = res.getString(R.string.share_detail);
        // The text switches to the fully funded variant once support reaches the total: support 30
        // of 30 picks share_detail_over, while 29 of 30 keeps share_detail.
        if (want.getSupportPrice() >= want.getTotalPrice()) {
            totalText = res.getString(R.string.share_detail_over);
        }
        // The link is the application's page URL with action 10003 and the wish ID as WantID, and
        // the goods picture URL goes along with it.
        ShareManager manager = new ShareManager(owner.owner.context, type, 6, totalText, want.getGoodsUrl(), owner.owner.application.getPageUrl() + "?action=10003&WantID=" + want.getIwantId());
        manager.share();
    }
}
