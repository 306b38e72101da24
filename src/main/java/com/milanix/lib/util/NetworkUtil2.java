/*
 * Static readers of connectivity, package, process, screen and hardware facts, taken from system
 * services and build constants; no state is kept. ServerClient.login puts getNetType, getBlueTooth
 * and getOSVesion into its login request.
 */
package com.milanix.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.List;

/**
 * 网络、设备信息
 */
public class NetworkUtil2 {

	/**
	 * A network that is still connecting counts as no network here.
	 */
	public static boolean isHasNetWork(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Returns the NetworkInfo type name, such as "WIFI" or "MOBILE".
	 */
	public static String getNetType(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info == null ? "none" : info.getTypeName();
	}

	/**
	 * Returns an empty string if the app's own package can't be found.
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 本应用的进程不在前台时为true */
	public static boolean isRunBackground(Context context) {
		// Only the process named exactly like the package is checked. If the list is missing or no
		// process matches, the app is reported as in the background.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(context.getPackageName())) {
					return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return true;
	}

	/** cls 是否为当前最上层的Activity */
	public static boolean isActivityRunning(Context context, String cls) {
		// getRunningTasks(1) returns at most the top task. cls must be the full class name, in the
		// form getClassName returns it.
		List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& cls.equals(tasks.get(0).topActivity.getClassName());
	}

	public static boolean isHasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getOSVesion() {
		return Build.VERSION.RELEASE;
	}

	/** 设备是否有蓝牙: "1"/"0" */
	public static String getBlueTooth(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH) ? "1" : "0";
	}

	/**
	 * Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Only looks for an su binary in these two fixed system paths.
	 */
	public static boolean isRoot() {
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	/** {宽, 高} */
	public static Integer[] getResolution(Context context) {
		// Values come from the current display metrics, so width and height swap when the
		// orientation changes.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new Integer[] { dm.widthPixels, dm.heightPixels };
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getMAC(Context context) {
		// Uses the application context for the wifi service. Returns an empty string when no
		// address is available.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = wifi == null ? null : wifi.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	/** 设备标识（IMEI 已不对应用开放，用 ANDROID_ID） */
	public static String getIMEI(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
