/*
 * Opens the image browser when a grid picture is tapped, passing up to three of the adapter's URLs
 * as "pics" and the tapped cell's position as "index".
 */
package com.milanix.itime.adapter2;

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
		public void onClick(View v) {

			String[] thumbs;
			// Longer arrays keep only their first three entries, which drops the fourth marker
			// entry the feed appends.
			if(adapter.picUrls.length>3){
				thumbs = new String[]{adapter.picUrls[0],adapter.picUrls[1],adapter.picUrls[2]};
			}else{
				thumbs = adapter.picUrls;
			}
			
			Intent in = new Intent(adapter.context, ImgBrowseActivity.class);
			in.putExtra("pics", thumbs);
			in.putExtra("index", position);
			adapter.context.startActivity(in);
		}

	}
