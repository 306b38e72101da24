/*
 * onCreate calls the application's startTickBorad, and onDestroy unregisters app.heartReceiver
 * before the service stops. unregisterReceiver throws if that receiver is not registered, so it
 * must be registered by then. onBind returns null, so the service cannot be bound.
 */
package com.milanix.itime.bordcase;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.milanix.itime.BaseApplication;

/**
 * 常驻服务: 运行期间注册每分钟的心跳广播(CheckTICKBroadcast)
 */
public class TimeService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		((BaseApplication) getApplication()).startTickBorad();
	}

	@Override
	public void onDestroy() {
		BaseApplication app = (BaseApplication) getApplication();
		app.unregisterReceiver(app.heartReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
