/*
 * Helpers for local images: getSmallBitmap decodes a file at a reduced power-of-two sample size,
 * readPictureDegree reads the EXIF orientation as 0, 90, 180 or 270, and rotaingImageView returns
 * a rotated copy of a bitmap. A caller can pass the degree from readPictureDegree to
 * rotaingImageView to stand a photo upright.
 */
package com.milanix.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 本地图片：采样读取、EXIF 角度、旋转
 */
public class ImageUtil {

	/** 按 2 的幂采样读取，结果仍不小于 width x height（<=0 时取 480x800），读不了返回 null */
	public static Bitmap getSmallBitmap(String path, int width, int height) {
		// The first decode only fills outWidth and outHeight and allocates no pixels. If the file
		// can't be read, these sizes are unusable, the loop below stays at sample 1, and the
		// second decode returns null.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (width <= 0 || height <= 0) {
			width = 480;
			height = 800;
		}
		// 长边对长边、短边对短边比较，横竖图一样处理
		int big = Math.max(options.outWidth, options.outHeight);
		int small = Math.min(options.outWidth, options.outHeight);
		options.inSampleSize = 1;
		// The sample doubles while both sides would still cover the target. Example: a 4000x3000
		// file with the 480x800 default gives 2000/1500 (ok, so 2), then 1000/750 (ok, so 4), then
		// 500 < 800 (stop). Sample 4 yields about 1000x750.
		while (big / (options.inSampleSize * 2) >= Math.max(width, height)
				&& small / (options.inSampleSize * 2) >= Math.min(width, height)) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 照片 EXIF 中的旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/** 顺时针旋转 degree 度后的新图 */
	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
