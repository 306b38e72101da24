/*
 * Holds fixed paths under iTime on external storage, computed once when the class loads, plus
 * shared download state.
 */
package com.milanix.itime.cache;

import android.content.Context;
import android.os.Environment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 本地存储路径（SD卡 iTime 目录）
 */
public class StoragePaths {

	/**
	 * basePath already ends in "/", so every other path is joined without a separator; for
	 * example, recordzipPath is basePath + "record.zip".
	 */
	public static final String basePath = Environment.getExternalStorageDirectory().getPath() + "/iTime/";
	public static final String direc = basePath + "files/";
	public static final String apkPath = direc + "iTime.apk";
	/** 行为日志及其压缩包 */
	public static final String recordPath = basePath + "record.txt";
	public static final String recordzipPath = basePath + "record.zip";
	/** 动态语音目录（调用处自加 "/"） */
	public static final String dynamicSoundPath = basePath + "sound";
	/** 下载中的语音 url */
	public static final Map<String, Integer> downAsyn = new ConcurrentHashMap<String, Integer>();
	/** apk 下载进度 0-100 */
	public static int loading_process;

	/** 聊天语音目录，以 "/" 结尾 */
	public static String getRecordPath() {
		return basePath + "voice/";
	}

	public static String getSharePath() {
		return basePath + "share/";
	}

	public static String getUserImage(Context context) {
		// The context is not used, so every call returns the same file.
		return direc + "user_photo.jpg";
	}
}
