/*
 * Marks the #topic# run in the detail text. When tapped, it opens MyDynamicListActivity with the
 * text between the two '#' as the "topic" extra.
 */
package com.milanix.itime.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyDynamicListActivity;

class MentionSpan extends ClickableSpan {
   final DynamicDetailAdapter adapter;
   private final int start;
   private final int end;

   MentionSpan(DynamicDetailAdapter adapter, int start, int end) {
      this.adapter = adapter;
      this.start = start;
      this.end = end;
   }

   @Override
   public void onClick(View view) {
      // start and end are the indices of the two '#', so start + 1 up to end drops both; the
      // content is read from adapter.dynamic at click time.
      String key = adapter.dynamic.getContent().substring(start + 1, end);
      adapter.context.startActivity(new Intent(adapter.context, MyDynamicListActivity.class).putExtra("topic", key));
   }

   @Override
   public void updateDrawState(TextPaint ds) {
      super.updateDrawState(ds);
      ds.setColor(adapter.context.getResources().getColor(R.color.control_header_bg));
      ds.bgColor = Color.WHITE;
      ds.setUnderlineText(true);
   }
}
