/*
 * Toggles the like on a dynamic post. After hiding the pop-up row, it checks network and login,
 * flips the like state and count on the post held by the adapter's item at the row index, updates
 * the label at once, and sends the change through DynamicActionTask.
 */
package com.milanix.itime.adapter2;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.R;
import com.milanix.itime.asyn.task.DynamicActionTask;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.itime.model.shop.UserProfile;
import com.milanix.itime.request.post.PostTypeRequest;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class ZanClickListener implements View.OnClickListener {
    final FeedAdapter owner;
    private final DynamicPost dynamic;
    private final int index;
    private final UserProfile user;

    ZanClickListener(FeedAdapter owner, DynamicPost dynamic, int index, UserProfile user) {
        this.owner = owner;
        this.dynamic = dynamic;
        this.index = index;
        this.user = user;
    }

    public void onClick(View view) {
        LinearLayout v = (LinearLayout) view.getParent();
        // The count label sits in the same pop-up row and is looked up through it.
        TextView tv = (TextView) v.findViewById(R.id.txt_zan_num);
        v.setVisibility(View.GONE);
        if (!NetworkUtil2.isHasNetWork(owner.context)) {
            Resources res = owner.context.getResources();
            ToastUtil.toastGolbalMsg(owner.context, res.getString(R.string.app_nonetwork));
        } else {
            if (TextUtils.isEmpty(owner.application.getToken())) {
                ToastUtil.goLogin(owner.context);
            } else {
                // An isZan of 1 means the viewer already likes the post: the count drops by one
                // (e.g. 5 to 4), the label offers liking again, and action 2 is sent. Otherwise
                // the count rises (e.g. 4 to 5), the label offers unliking, and action 1 is sent.
                if (dynamic.getIsZan() == 1) {
                    ((UserProfile) owner.items.get(index)).getDynamic().setZanNum(dynamic.getZanNum() - 1);
                    ((UserProfile) owner.items.get(index)).getDynamic().setIsZan(0);
                    tv.setText("赞(" + ((UserProfile) owner.items.get(index)).getDynamic().getZanNum() + ")");
                    PostTypeRequest p = new PostTypeRequest(dynamic.getId(), 2);
                    // The task gets the post author's ID and the feed entry user's uid as a
                    // string, and it runs off the UI thread while the label has already changed.
                    DynamicActionTask daT = new DynamicActionTask(owner.context, dynamic.getUserId(), user.getUid() + "");
                    daT.execute(p);
                } else {
                    ((UserProfile) owner.items.get(index)).getDynamic().setZanNum(dynamic.getZanNum() + 1);
                    ((UserProfile) owner.items.get(index)).getDynamic().setIsZan(1);
                    tv.setText("取消赞(" + ((UserProfile) owner.items.get(index)).getDynamic().getZanNum() + ")");
                    PostTypeRequest p = new PostTypeRequest(dynamic.getId(), 1);
                    DynamicActionTask daT = new DynamicActionTask(owner.context, dynamic.getUserId(), user.getUid() + "");
                    daT.execute(p);
                }
            }
        }
    }
}
