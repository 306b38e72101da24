/*
 * Holds one post and its list position, and forwards both to DynamicAdapter.commentClick on tap,
 * exactly as CommentClickListener does, for another view in the row.
 */
package com.milanix.itime.adapter;

import android.view.View;

import com.milanix.itime.model.dynamic.DynamicPost;

class CommentReplyClickListener implements View.OnClickListener {
   final DynamicAdapter adapter;
   private final DynamicPost dynamic;
   private final int position;

   CommentReplyClickListener(DynamicAdapter adapter, DynamicPost dynamic, int position) {
      this.adapter = adapter;
      this.dynamic = dynamic;
      this.position = position;
   }

   @Override
   public void onClick(View arg0) {
      adapter.commentClick(dynamic, position);
   }
}
