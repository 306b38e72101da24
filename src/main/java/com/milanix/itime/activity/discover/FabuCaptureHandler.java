package com.milanix.itime.activity.discover;

import android.os.Handler;
import android.os.Message;

import com.milanix.itime.model.chat.ImageItem;
import com.milanix.lib.util.ToastUtil;

import java.io.File;

/**
 * 拍照handler
 * 
 */
class FabuCaptureHandler extends Handler {
	final DynamicFabuActivity activity;

	FabuCaptureHandler(DynamicFabuActivity dynamicFabuActivity) {
		this.activity = dynamicFabuActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (new File(activity.cameraPath).exists()) {
				// The photo goes before the last entry so that entry stays at the end; imgList
				// must hold at least one entry. Past 9 entries the last one is dropped, e.g. 9
				// becomes 10 then 9.
				activity.imgList.add(activity.imgList.size() - 1,
						new ImageItem(activity.cameraPath, 0));
				if (activity.imgList.size() > 9) {
					activity.imgList.remove(activity.imgList.size() - 1);
				}
				activity.imgAdapter.update(activity.imgList);
			} else {
				ToastUtil.toastGolbalMsg(activity.context, "拍照保存失败请重试");
			}
			activity.cancelTimer();
			break;

		default:
			break;
		}
	}

};
