/*
 * Handles the blow action on one feed entry: it hides the pop-up row holding the button, checks
 * login, self-targeting and the ticket counts held in the application, then opens BlowActivity for
 * result with request code 1313.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.milanix.itime.activity.main.BlowActivity;
import com.milanix.itime.activity.main.IWantActivity;
import com.milanix.itime.activity.main.NearActivity;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.itime.model.shop.WishDetail;
import com.milanix.lib.util.ToastUtil;

class BlowClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    private final UserProfile user;
    private final WishDetail want;
    private final int index;

    BlowClickListener(FeedAdapter owner, UserProfile user, WishDetail want, int index) {
        this.owner = owner;
        this.user = user;
        this.want = want;
        this.index = index;
    }

    public void onClick(View view) {
        ((LinearLayout)view.getParent()).setVisibility(View.GONE);
        if (TextUtils.isEmpty(owner.application.getToken())) {
            ToastUtil.goLogin(owner.context);
        } else {
            // The uid is turned into a string before it is compared with the logged-in user's ID,
            // and blowing for one's own wish only shows a toast.
            if (owner.application.getUserID().equals(user.getUid() + "")) {
                ToastUtil.toastGolbalMsg(owner.context, "只能帮别人吹牛哦~");
            } else {
                // With no big tickets, remaining small tickets plus a wish blow state of 1 mean
                // today's free blow was used, and both counts at zero mean nothing is left. Any
                // other mix, e.g. one big ticket, goes on to the blow screen.
                if (owner.application.getBigTicket() == 0 && owner.application.getSmallTicket() > 0 && want.getSysBlowState() == 1) {
                    owner.showTipDialog("您今天已经帮他免费吹过一次~去购买点吹牛票再吹吧！");
                } else if (owner.application.getBigTicket() == 0 && owner.application.getSmallTicket() == 0) {
                    owner.showTipDialog("您的吹牛资本没有了~去购买点吹牛票再吹吧！");
                } else {
                    if (owner.context instanceof IWantActivity)
                        ((IWantActivity) owner.context).setClickIndex(index);
                    else if (owner.context instanceof NearActivity)
                        ((NearActivity) owner.context).setClickIndex(index);
                    // The wish is given the target user's name, uid, the uid as a jid string and
                    // the avatar before it travels under the key iWant.
                    want.setUserName(user.getNickName());
                    want.setUid(user.getUid());
                    want.setJid(user.getUid() + "");
                    want.setHeaderUrl(user.getHeadPic());
                    Intent in = new Intent(owner.context, BlowActivity.class);
                    in.putExtra("iWant", want);
                    ((Activity) owner.context).startActivityForResult(in, 1313);
                }
            }
        }
    }
}
