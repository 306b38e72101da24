/*
 * Completion callback for one folder cover: it caches the loaded bitmap in the adapter's bitmaps
 * slot for its position and shows it in the given ImageView.
 */
package com.milanix.itime.ui.imgfile;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.milanix.itime.activity.msg.ResultImageCallback;

class ImgFileImageCallback implements ResultImageCallback {
	final ImgFileAdapter adapter;
	private final int position;

	ImgFileImageCallback(ImgFileAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void resultImgCall(ImageView imageView, Bitmap bitmap) {
		adapter.bitmaps[position] = bitmap;
		imageView.setImageBitmap(bitmap);
	}
}
