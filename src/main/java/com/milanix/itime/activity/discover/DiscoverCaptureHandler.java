/*
 * Handler that finishes a camera capture for DiscoverActivity. On message 1 it checks whether the
 * file at camaraPath exists. If it does, it opens DynamicFabuActivity with a one-item imgList
 * holding that photo; if not, it shows a save-failure toast.
 */
package com.milanix.itime.activity.discover;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.milanix.itime.model.chat.ImageItem;
import com.milanix.lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照handler
 * 
 */
class DiscoverCaptureHandler extends Handler {
	final DiscoverActivity activity;

	DiscoverCaptureHandler(DiscoverActivity discoverActivity) {
		this.activity = discoverActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			if (new File(activity.camaraPath).exists()) {
				ArrayList<ImageItem> list = new ArrayList<ImageItem>();
				list.add(0, new ImageItem(activity.camaraPath, 0));
				Intent intent = new Intent();
				intent.putExtra("imgList", list);
				intent.setClass(activity.context, DynamicFabuActivity.class);
				activity.startActivity(intent);
			} else {
				ToastUtil.toastGolbalMsg(activity.context, "拍照保存失败请重试");
			}
			// The activity's timer is cancelled in both branches, so it stops whether or not the
			// photo was found.
			activity.cancelTimer();
			break;

		default:
			break;
		}
	}

};
