/*
 * Posts tappable notifications on one app channel. The constructor creates that channel, because
 * notify needs it to exist before any notification is posted on it. Tapping opens the given
 * activity intent and removes the notification.
 */
package com.milanix.lib.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 通知栏提示
 */
public class NotificationHelper {

	private static final String CHANNEL_ID = "itime_msg";

	private final Context context;
	private final NotificationManager manager;

	public NotificationHelper(Context context) {
		this.context = context.getApplicationContext();
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
	}

	public void displayNotification(String title, String text, Intent intent, int id) {
		// id serves as both the PendingIntent request code and the notification id. Reusing an id
		// replaces the notification on screen, and FLAG_UPDATE_CURRENT replaces its intent extras
		// too. Different ids keep separate entries.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(context, CHANNEL_ID)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(title).setContentText(text)
				.setContentIntent(pi).setAutoCancel(true).build();
		manager.notify(id, notification);
	}
}
