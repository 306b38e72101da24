/*
 * Polls the shared download percentage for AppUpdateDownService by sending itself a new message on
 * every pass. Below 99 it refreshes the progress notification whenever the value has risen. At 99
 * it resets the value, replaces the progress notification with the completion one, and stops the
 * service.
 */
package com.milanix.itime.asyn.login;

import android.os.Handler;
import android.os.Message;

import com.milanix.itime.cache.StoragePaths;

class DownloadProgressHandler extends Handler {
	final AppUpdateDownService service;

	DownloadProgressHandler(AppUpdateDownService appUpdateDownService) {
		this.service = appUpdateDownService;
	}

	// 不断重新发送消息轮询下载进度，直到进度达到 99
	@Override
	public void handleMessage(Message msg) {
		if (service.notifType == 1) {
			if (StoragePaths.loading_process == 99) {
				StoragePaths.loading_process = 0;
				service.notificationManager.cancel(1);
				service.showCompleteNotification();
				service.notificationManager.cancel(3);
				service.stopSelf();
			} else {
				if (StoragePaths.loading_process > service.lastProgress) {
					// The notification shows two points ahead of the value: 40 displays as 42.
					service.showProgressNotification(StoragePaths.loading_process + 2);
				}
				// Each pass queues the next one, so polling keeps running until the value reaches
				// 99.
				msg = service.handler.obtainMessage();
				service.handler.sendMessage(msg); 
				// Saved after the comparison so that the next pass compares against this value.
				service.lastProgress = StoragePaths.loading_process;
			}

		} else if (service.notifType == 2) {
			// Same steps as type 1, but with progress notification id 2.
			if (StoragePaths.loading_process == 99) {
				StoragePaths.loading_process = 0;
				service.notificationManager.cancel(2);
				service.showCompleteNotification();
				service.notificationManager.cancel(3);
				service.stopSelf();
			} else {
				if (StoragePaths.loading_process > service.lastProgress) {
					service.showProgressNotification(StoragePaths.loading_process + 2);
				}
				msg = service.handler.obtainMessage();
				service.handler.sendMessage(msg);
				service.lastProgress = StoragePaths.loading_process;
			}
		}
	}
}
