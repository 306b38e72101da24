/*
 * Shows update download progress as an ongoing status-bar notification. onStart picks the
 * notification kind and title from the notifType extra, then runs the first poll of
 * DownloadProgressHandler directly. The handler keeps reading StoragePaths.loading_process, calls
 * showProgressNotification while the value rises, and calls showCompleteNotification at the end.
 * The service does not support binding.
 */
package com.milanix.itime.asyn.login;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.milanix.itime.R;
import com.milanix.itime.activity.main.MainActivity;

public class AppUpdateDownService extends Service {

	/**
	 * The last percentage shown, so the handler reposts the notification only when the value
	 * rises.
	 */
	int lastProgress = 0;
	// 声明状态栏通知
	NotificationManager notificationManager;
	// 通知类型：1 应用更新，2 百度安全卫士
	int notifType = 0;
	/**
	 * Created in the constructor, so it uses the looper of the thread that builds the service.
	 */
	Handler handler;
	// 程序名
	private String appName = "";

	public AppUpdateDownService() {
		handler = new DownloadProgressHandler(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		if (intent.getExtras() != null) {
			// With no extras, notifType keeps its current value (0 on first start); a value other
			// than 1 or 2 leaves appName empty and makes the handler do nothing.
			notifType = intent.getIntExtra("notifType", 0);
		}
		if (notifType == 1) {
			appName = getResources().getString(R.string.app_name) + "更新";
		} else if (notifType == 2) {
			appName = "百度安全卫士";
		}

		// Called directly rather than sent, so the first poll runs synchronously inside onStart.
		handler.handleMessage(new Message());
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	/** 更新通知状态 */
	@SuppressWarnings("deprecation")
	final void showProgressNotification(int progress) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		Notification notification = new Notification(R.drawable.icon, appName
				+ "下载", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		notification.icon = R.drawable.ic_stat_name;
		// 自定义右侧布局
		RemoteViews rv = new RemoteViews(getPackageName(),
				R.layout.notification_version);
		rv.setTextViewText(R.id.n_title, appName + "下载");
		rv.setTextViewText(R.id.n_text, "当前进度：" + progress + "% ");
		rv.setProgressBar(R.id.n_progress, 100, progress, false);
		notification.contentView = rv;
		// Only type 1 gets a tap action that opens MainActivity; each type uses its own id so the
		// handler can cancel the right one.
		if (notifType == 1) {
			notification.contentIntent = contentIntent;
			notificationManager.notify(1, notification);// 发出通知
		} else if (notifType == 2) {
			notificationManager.notify(2, notification);// 发出通知
		}
	}

	/** 增加完成后的通知状态 */
	@SuppressWarnings("deprecation")
	final void showCompleteNotification() {

		Notification notification = new Notification(R.drawable.icon, appName
				+ "下载完成", System.currentTimeMillis());

		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.icon = R.drawable.ic_stat_name;
		// 设置通知的内容
		notification.setLatestEventInfo(getApplicationContext(), appName
				+ "下载完成", "", null);

		// Id 3 is kept separate from the progress ids 1 and 2.
		notificationManager.notify(3, notification);// 发出通知
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
