/*
 * Makes a smaller, upright JPEG copy of an image for upload.
 */
package com.milanix.lib.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * 上传前的压缩图
 */
public class ImagePathUtil {

	/** 把 path 的图按 EXIF 转正、缩到约 480x800 存进缓存目录，返回新文件路径（上传后由调用方删除） */
	public String getThumbUploadPath(Context context, String path) throws IOException {
		// The image is shrunk first, then turned by its EXIF angle, so the rotation works on the
		// small bitmap.
		Bitmap bitmap = ImageUtil.rotaingImageView(ImageUtil.readPictureDegree(path),
				ImageUtil.getSmallBitmap(path, 480, 800));
		// The millisecond timestamp gives each call its own file name.
		String thumb = context.getCacheDir() + "/thumb_" + System.currentTimeMillis() + ".jpg";
		FileUtil.saveBtpToFile(context, bitmap, thumb);
		return thumb;
	}
}
