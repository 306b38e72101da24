/*
 * Wraps one bitmap so the crop view can take it through setImageRotateBitmapResetBase.
 */
package com.milanix.lib.cropimage;

import android.graphics.Bitmap;

/**
 * 裁剪视图显示的图（已转好方向）
 */
public class RotateBitmap {
	private final Bitmap bitmap;

	public RotateBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
