package com.milanix.itime.activity.login;

import com.milanix.itime.cache.StoragePaths;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 版本变更后清理缓存: 图片缓存和已下载的安装包
 */
class CacheCleanThread extends Thread {

	CacheCleanThread(SplashActivity activity) {
	}

	@Override
	public void run() {
		ImageLoader.getInstance().clearDiskCache();
		new File(StoragePaths.apkPath).delete();
	}
}
