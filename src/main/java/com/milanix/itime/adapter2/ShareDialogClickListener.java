/*
 * Hides the pop-up row and opens a share dialog listing every icon from ShareItemProvider. The
 * chosen item is handled by a ShareItemClickListener, which reaches the adapter's context and
 * application through this listener.
 */
package com.milanix.itime.adapter2;

import android.view.View;
import android.widget.LinearLayout;

import com.milanix.itime.R;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;

class ShareDialogClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    private final WishDetail want;

    ShareDialogClickListener(FeedAdapter owner, WishDetail want) {
        this.owner = owner;
        this.want = want;
    }

    public void onClick(View view) {
        ((LinearLayout)view.getParent()).setVisibility(View.GONE);
        ShareDialog sd = new ShareDialog(owner.context,
                R.style.DialogControl, new ShareItemProvider()
                .getAllIconModels());
        sd.setItemLister(new ShareItemClickListener(this, want));
        sd.show();
    }
}
