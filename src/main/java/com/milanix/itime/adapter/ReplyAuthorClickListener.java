/*
 * Opens PersonalHomeActivity for the author of one comment when its avatar is tapped, passing that
 * comment's user id, converted to a string, under the "uid" extra.
 */
package com.milanix.itime.adapter;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.shop.BlowRecord;

class ReplyAuthorClickListener implements View.OnClickListener {

   final DynamicDetailAdapter adapter;
   /**
    * Captured per bind, so each comment row carries its own record.
    */
   private final BlowRecord reply;

   ReplyAuthorClickListener(DynamicDetailAdapter adapter, BlowRecord reply) {
      this.adapter = adapter;
      this.reply = reply;
   }

   @Override
   public void onClick(View arg0) {
      Intent intent = new Intent(adapter.context, PersonalHomeActivity.class);
      intent.putExtra("uid", reply.getReUid() + "");
      adapter.context.startActivity(intent);
   }
}
