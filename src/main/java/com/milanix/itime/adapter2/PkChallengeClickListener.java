/*
 * Starts a PK game against a feed entry's user after hiding the pop-up row and checking login,
 * self-targeting and the other user's PK setting.
 */
package com.milanix.itime.adapter2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.lib.util.ToastUtil;

class PkChallengeClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    private final UserProfile user;

    PkChallengeClickListener(FeedAdapter owner, UserProfile user) {
        this.owner = owner;
        this.user = user;
    }

    public void onClick(View view) {
        ((LinearLayout)view.getParent()).setVisibility(View.GONE);
        // An empty token sends the user to login, and tapping one's own entry only shows a toast
        // that points to other users.
        if (TextUtils.isEmpty(owner.application.getToken())) {
            ToastUtil.goLogin(owner.context);
        } else if (owner.application.getUserID().equals(user.getUid()+""))
            ToastUtil.toastGolbalMsg(owner.context, "找别人PK吧~");
        else {
            // A pkSet of 0 means the other user refuses invitations (the PK switch turned off).
            if (user.getPkSet() == 0)
                ToastUtil.toastGolbalMsg(owner.context, "对方拒绝接收PK邀请");
            else {
                // The new PkGameResult carries only the opponent's side: uid, the uid as a jid
                // string, avatar, name, sex and score. It is passed to GameVSActivity under the
                // key pkGame.
                PkGameResult pk = new PkGameResult();
                pk.setOtherUid(user.getUid());
                pk.setOtherJid(user.getUid()+"");
                pk.setOtherHeader(user.getHeadPic());
                pk.setOtherName(user.getNickName());
                pk.setOtherSex(user.getSex());
                pk.setOtherScore(user.getScore());
                Intent i = new Intent(owner.context, GameVSActivity.class);
                i.putExtra("pkGame", pk);
                ((Activity) owner.context).startActivity(i);
            }
        }
    }
}
