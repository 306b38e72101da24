/*
 * Opens PersonalHomeActivity for the author of the detail adapter's post when that author's avatar
 * is tapped, passing the user id as a string under the "uid" extra.
 */
package com.milanix.itime.adapter;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.PersonalHomeActivity;

class AuthorClickListener implements View.OnClickListener {
   final DynamicDetailAdapter adapter;

   AuthorClickListener(DynamicDetailAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public void onClick(View arg0) {
      // The adapter's dynamic field is read at click time, so the id follows whatever post
      // setDynamic last set.
      Intent intent = new Intent(adapter.context, PersonalHomeActivity.class);
      intent.putExtra("uid", adapter.dynamic.getUserId() + "");
      adapter.context.startActivity(intent);
   }
}
