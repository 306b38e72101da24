/*
 * Opens the full-screen picture browser on tap, handing it the grid adapter's whole pics array and
 * the index of the tapped cell so browsing starts at that picture.
 */
package com.milanix.itime.adapter;

import android.content.Intent;
import android.view.View;

import com.milanix.itime.activity.my.ImgBrowseActivity;

class ImageClickListener implements View.OnClickListener {
   final ImageGridAdapter adapter;
   private final int position;

   ImageClickListener(ImageGridAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public void onClick(View arg0) {
      Intent intent = new Intent(adapter.context, ImgBrowseActivity.class);
      // The array is read at click time, so an array replaced through update is the one sent.
      intent.putExtra("pics", adapter.pics);
      intent.putExtra("index", position);
      adapter.context.startActivity(intent);
   }
}
