/*
 * Decodes a small bitmap on a new thread for each call, then hands it to the callback on the main
 * looper, where the ImageView can be touched. The bitmap is null if the file can't be read.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.milanix.itime.activity.msg.ResultImageCallback;

/**
 * 在后台线程读取本地缩略图，读完在主线程回调
 */
public class LocalImageLoader {
	private final Handler handler;

	public LocalImageLoader(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public void imgExcute(final ImageView imageView, final ResultImageCallback callback, final String path) {
		new Thread() {
			@Override
			public void run() {
				// The size is not exact: sampling stops before either side drops below 100.
				final Bitmap bitmap = ImageUtil.getSmallBitmap(path, 100, 100);
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.resultImgCall(imageView, bitmap);
					}
				});
			}
		}.start();
	}
}
