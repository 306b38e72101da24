package com.milanix.itime.adapter;

import android.text.TextUtils;
import android.view.View;

import com.milanix.itime.view.ItemLongSelectDialog;

class DetailContentLongClickListener implements View.OnLongClickListener {
   final DynamicDetailAdapter adapter;

   DetailContentLongClickListener(DynamicDetailAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public boolean onLongClick(View arg0) {
      if (!TextUtils.isEmpty(adapter.dynamic.getContent())) {
         ItemLongSelectDialog selectDialog = new ItemLongSelectDialog(adapter.context);
         selectDialog.show(adapter.dynamic.getContent(), true, -1L, false);
      }

      // Returns true in every case, consuming the long press so no click follows, even when no
      // dialog shows.
      return true;
   }
}
