package com.milanix.itime.activity.msg;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 返回图片返回到view上面
 */
public interface ResultImageCallback {
	/**
	 * 回调结果设置到view上
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	void resultImgCall(ImageView imageView, Bitmap bitmap);

}
