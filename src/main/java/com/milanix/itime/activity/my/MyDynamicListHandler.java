/*
 * Handles messages for the dynamic list screen and acts only on what == 1. In that case it checks
 * the file at cameraPath, then either opens DynamicFabuActivity with that photo or shows a failure
 * toast, and it cancels the activity's timers either way.
 */
package com.milanix.itime.activity.my;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.milanix.itime.activity.discover.DynamicFabuActivity;
import com.milanix.itime.model.chat.ImageItem;
import com.milanix.lib.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

class MyDynamicListHandler extends Handler {
	final MyDynamicListActivity activity;

	MyDynamicListHandler(MyDynamicListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			File photoFile = new File(activity.cameraPath);
			if(photoFile.exists()){
				ArrayList<ImageItem> mDataList = new ArrayList<ImageItem>();
				// The single photo is passed as a one-item ImageItem list under imgList, together
				// with an empty topic.
				mDataList.add(0, new ImageItem(activity.cameraPath, 0));
				Intent intent = new Intent();
				intent.putExtra("imgList", mDataList);
				intent.putExtra("topic", "");
				intent.setClass(activity.context,DynamicFabuActivity.class);
				activity.startActivity(intent);
			}else{
				ToastUtil.toastGolbalMsg(activity.context, "拍照保存失败请重试");
			}
			activity.cancelTimers();
			break;
		}
	}
}
