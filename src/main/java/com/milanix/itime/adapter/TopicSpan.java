/*
 * Marks a #topic# run in a post list's text and handles taps on it. Inside MyDynamicListActivity
 * it runs that activity's search in place. Elsewhere it opens MyDynamicListActivity with the topic
 * as the "topic" extra.
 */
package com.milanix.itime.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.model.dynamic.DynamicPost;

class TopicSpan extends ClickableSpan {
   final DynamicAdapter adapter;
   /**
    * Held directly rather than read from the adapter, so the span keeps the post it was built for.
    */
   private final DynamicPost dynamic;
   private final int start;
   private final int end;

   TopicSpan(DynamicAdapter adapter, DynamicPost dynamic, int start, int end) {
      this.adapter = adapter;
      this.dynamic = dynamic;
      this.start = start;
      this.end = end;
   }

   @Override
   public void onClick(View view) {
      // start and end are the indices of the two '#', so start + 1 up to end is the bare topic
      // word.
      String key = dynamic.getContent().substring(start + 1, end);
      if (adapter.context instanceof MyDynamicListActivity) {
         ((MyDynamicListActivity) adapter.context).startSerch(key);
      } else {
         adapter.context.startActivity(new Intent(adapter.context, MyDynamicListActivity.class).putExtra("topic", key));
      }
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      // The run is drawn in the header color, underlined, on white.
      ds.setColor(adapter.context.getResources().getColor(R.color.control_header_bg));
      ds.bgColor = Color.WHITE;
      ds.setUnderlineText(true);
   }
}
