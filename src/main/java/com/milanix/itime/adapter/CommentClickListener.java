/*
 * Holds one post and its list position, and forwards both unchanged to DynamicAdapter.commentClick
 * when the bound view is tapped.
 */
package com.milanix.itime.adapter;

import android.view.View;

import com.milanix.itime.model.dynamic.DynamicPost;

class CommentClickListener implements View.OnClickListener {
   final DynamicAdapter adapter;
   private final DynamicPost dynamic;
   private final int position;

   /**
    * The values are captured at construction, so each bound row needs its own instance.
    */
   CommentClickListener(DynamicAdapter adapter, DynamicPost dynamic, int position) {
      this.adapter = adapter;
      this.dynamic = dynamic;
      this.position = position;
   }

   @Override
   public void onClick(View arg0) {
      adapter.commentClick(dynamic, position);
   }
}
