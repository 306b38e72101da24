/*
 * Opens a post's detail screen when a touch on its row ends. It first stores the tapped position
 * in the hosting list activity. The detail screen is then started for a result with request code
 * 100, carrying the post as the "dynamic" extra.
 */
package com.milanix.itime.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.milanix.itime.activity.discover.DynamicActivity;
import com.milanix.itime.activity.discover.DynamicDetailActivity;
import com.milanix.itime.activity.my.MyDynamicListActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
import com.milanix.itime.model.dynamic.DynamicPost;

class DynamicTouchListener implements View.OnTouchListener {
   final DynamicAdapter adapter;
   private final int position;
   private final DynamicPost dynamic;

   DynamicTouchListener(DynamicAdapter adapter, int position, DynamicPost dynamic) {
      this.adapter = adapter;
      this.position = position;
      this.dynamic = dynamic;
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      // Only ACTION_UP acts; down and move events pass through untouched.
      switch (event.getAction()) {
         case MotionEvent.ACTION_UP:

            // If the context is none of these three activities, no index is stored but the detail
            // screen still opens; the cast at the start call requires an Activity.
            if (adapter.context instanceof DynamicActivity) {
               ((DynamicActivity) adapter.context).setClickIndex(position);
            } else if (adapter.context instanceof MyDynamicListActivity) {
               ((MyDynamicListActivity) adapter.context).setClickIndex(position);
            } else if (adapter.context instanceof PersonalHomeActivity) {
               ((PersonalHomeActivity) adapter.context).setClickIndex(position);
            }
            Intent intent = new Intent(adapter.context, DynamicDetailActivity.class);
            // DynamicPost travels as an intent extra, so it must be Serializable or Parcelable.
            intent.putExtra("dynamic", dynamic);
            ((Activity) adapter.context).startActivityForResult(intent, 100);
            break;

         default:
            break;
      }
      // Returning false leaves the event unconsumed, so the view's own click and other handling
      // still run.
      return false;
   }
}
