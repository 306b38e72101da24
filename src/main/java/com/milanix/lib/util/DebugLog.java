/*
 * Logs under one fixed tag at error, warn, info or debug. Most levels have a short and a long
 * method name that do the same thing.
 */
package com.milanix.lib.util;

import android.util.Log;

/**
 * 调试日志
 */
public class DebugLog {

	private static final String TAG = "iTime";

	public static void e(String msg) {
		// String.valueOf logs a null message as the text "null".
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void write(String tag, String msg) {
		// tag is joined to msg with no separator and logged under the fixed tag, not as a tag of
		// its own.
		Log.d(TAG, tag + String.valueOf(msg));
	}
}
