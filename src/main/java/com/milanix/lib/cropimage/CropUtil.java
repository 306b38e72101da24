/*
 * Small crop helpers: rotating a bitmap through ImageUtil, reading the screen rotation in degrees,
 * and closing a stream while only printing a failure.
 */
package com.milanix.lib.cropimage;

import android.app.Activity;
import android.graphics.Bitmap;

import com.milanix.lib.util.ImageUtil;

import java.io.Closeable;
import java.io.IOException;

/**
 * 裁剪用的小工具
 */
public class CropUtil {

	public static Bitmap rotateImage(Bitmap src, float degree) {
		// The angle is truncated to whole degrees, so 90.7 becomes 90.
		return ImageUtil.rotaingImageView((int) degree, src);
	}

	/** 屏幕当前的旋转角度：0、90、180 或 270 */
	public static int getOrientationInDegree(Activity activity) {
		// getRotation returns a Surface.ROTATION_* index from 0 to 3, so multiplying by 90 gives
		// the angle.
		return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
	}

	public static void closeSilently(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
