/*
 * Handles the like icon on a post row. A non-empty app token is required, or else the login prompt
 * is shown. Then, depending on which of three list activities hosts the adapter, it calls that
 * activity's zan. It passes code 2 when the post's isZan is 1; otherwise it plays a grow animation
 * on the icon and passes code 1. A host outside those three gets no action.
 */
package com.milanix.itime.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.milanix.itime.R;
import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.dynamic.DynamicPost;
import com.milanix.lib.util.ToastUtil;

class ZanClickListener implements View.OnClickListener {
   final DynamicAdapter adapter;
   private final DynamicPost dynamic;
   private final int position;

   /**
    * Post and position are captured per bind and passed unchanged to the host's zan.
    */
   ZanClickListener(DynamicAdapter adapter, DynamicPost dynamic, int position) {
      this.adapter = adapter;
      this.dynamic = dynamic;
      this.position = position;
   }

   @Override
   public void onClick(View v) {

      // The login check runs before any dispatch to a host.
      if (!TextUtils.isEmpty(adapter.app.getToken())) {
         // 进入动态页面
         if (adapter.context instanceof DynamicActivity) {
            // For an already-marked post there is no icon change or animation, only the zan call
            // with 2.
            if (dynamic.getIsZan() == 1)
               ((DynamicActivity) adapter.context).zan(dynamic, position, 2);
            else {
               // The listener must be attached to an ImageView; the cast fails otherwise.
               ImageView img = (ImageView) v;
               // The pressed icon is set right away, before the host's zan call runs.
               img.setImageResource(R.drawable.img_item_zan_press);
               // 放大效果
               ScaleAnimation animation = new ScaleAnimation(1f, 2f, 1f, 2f,
                     Animation.RELATIVE_TO_SELF, 0.5f,
                     Animation.RELATIVE_TO_SELF, 0.5f);
               // Scales from 1x to 2x around the icon's centre over 500ms, then one reversed
               // repeat brings it back to 1x, 1000ms in all; fillAfter keeps that final 1x state.
               animation.setRepeatCount(1);
               animation.setRepeatMode(Animation.REVERSE);
               animation.setInterpolator(new LinearInterpolator());
               animation.setDuration(500);
               animation.setFillAfter(true);
               img.startAnimation(animation);

               ((DynamicActivity) adapter.context).zan(dynamic, position, 1);
            }
         }
         // 进入我的动态页面
         else if (adapter.context instanceof MyDynamicListActivity) {
            // The same branch as for DynamicActivity, dispatched to MyDynamicListActivity.
            if (dynamic.getIsZan() == 1)
               ((MyDynamicListActivity) adapter.context).zan(dynamic, position, 2);
            else {
               ImageView img = (ImageView) v;
               img.setImageResource(R.drawable.img_item_zan_press);

               ScaleAnimation animation = new ScaleAnimation(1f, 2f, 1f, 2f,
                     Animation.RELATIVE_TO_SELF, 0.5f,
                     Animation.RELATIVE_TO_SELF, 0.5f);
               animation.setRepeatCount(1);
               animation.setRepeatMode(Animation.REVERSE);
               animation.setInterpolator(new LinearInterpolator());
               animation.setDuration(500);
               animation.setFillAfter(true);
               img.startAnimation(animation);

               ((MyDynamicListActivity) adapter.context).zan(dynamic, position, 1);
            }
         }
         // 进入个人主页
         else if (adapter.context instanceof PersonalHomeActivity) {
            // The same branch again, for PersonalHomeActivity.
            if (dynamic.getIsZan() == 1)
               ((PersonalHomeActivity) adapter.context).zan(dynamic, position, 2);
            else {

               ImageView img = (ImageView) v;
               img.setImageResource(R.drawable.img_item_zan_press);

               ScaleAnimation animation = new ScaleAnimation(1f, 2f, 1f, 2f,
                     Animation.RELATIVE_TO_SELF, 0.5f,
                     Animation.RELATIVE_TO_SELF, 0.5f);
               animation.setRepeatCount(1);
               animation.setRepeatMode(Animation.REVERSE);
               animation.setInterpolator(new LinearInterpolator());
               animation.setDuration(500);
               animation.setFillAfter(true);
               img.startAnimation(animation);

               ((PersonalHomeActivity) adapter.context).zan(dynamic, position, 1);
            }
         }
      } else
         ToastUtil.goLogin(adapter.context);
   }
}
