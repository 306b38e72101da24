/*
 * Downloads an app update package in the background, checks that it is signed like the installed
 * app, and hands it to the system installer. The download address comes from the update
 * preferences that UpdateConfigTask saves. downloadApk streams the file to StoragePaths.apkPath
 * and publishes byte counts. onProgressUpdate turns those counts into a percentage in the shared
 * StoragePaths.loading_process, which UpdateProActivity and AppUpdateDownService read. showResult
 * resets that value, cancels notification 1, and then either launches the install or reports
 * failure. Success, and failure of a forced update, both end by exiting the application.
 */
package com.milanix.itime.asyn.login;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.my.DialogActivity;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.umeng.update.UpdateProActivity;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;

public class ApkDownloadTask extends AsyncTask<String, Integer, BaseResponse> {

	private Context context;
	/**
	 * showResult compares this with "1" to decide whether a failed download exits the app, so it
	 * must not be null.
	 */
	private String forceFlag;
	/**
	 * downloadApk writes this content length on the worker thread and onProgressUpdate reads it on
	 * the UI thread; it is checked to be positive before any progress is published.
	 */
	private int totalSize = 0;

	public ApkDownloadTask(Context context,String forceFlag) {
		this.context = context;
		this.forceFlag=forceFlag;
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		BaseResponse response = new BaseResponse();
		// The download must finish before the signature check, which reads the saved file; any
		// exception from either step, including the SecurityException on a mismatch, yields state
		// 0.
		try {
			downloadApk();
			verifyApkSignature();
			response.setState(1);
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
		}

		return response;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		double loadSize = values[0];
		double fileSize = totalSize;

		// Example: 409600 of 1000000 bytes gives (int) 40.96 = 40.
		StoragePaths.loading_process = (int)  (loadSize * 1.0/fileSize * 100);
		if(UpdateProActivity.instance!=null){
			UpdateProActivity.instance.updateProgress(StoragePaths.loading_process);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Intent intent = new Intent(context, UpdateProActivity.class);
		intent.putExtra("type", 2);
		// NEW_TASK is required because the context may not be an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		
		// Closes the prompt dialog so that only the progress screen remains.
		if(DialogActivity.instance!=null){
			DialogActivity.instance.finish();
		}
	}

	@Override
	protected void onPostExecute(BaseResponse response) {
		showResult(response);
	}

	protected void showResult(BaseResponse result) {
		if(UpdateProActivity.instance!=null){
			UpdateProActivity.instance.finish();
		}
		StoragePaths.loading_process = 0;
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 1 is the progress notification that AppUpdateDownService posts for notifType 1.
		manager.cancel(1);
		if (result.getState() == 1) {
			// Clears the stored update info so the saved URL and force flag are not acted on
			// again.
			PreferenceUtil.delSharePreferensUpdate(context);
			ToastUtil.toastGolbalMsg(context, "下载完成，请点击安装更新！");
			// The app exits after the installer is started, and also when starting it fails.
			try {
				Intent intent22 = new Intent(Intent.ACTION_VIEW);
				intent22.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent22.setDataAndType(Uri.parse("file://" + StoragePaths.apkPath),
						"application/vnd.android.package-archive");
				context.startActivity(intent22);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.toastGolbalMsg(context, "安装失败！");
			}
			((BaseApplication) context.getApplicationContext()).exit();
		} else {
			ToastUtil.toastGolbalMsg(context, "下载失败");
			if(forceFlag.equals("1")){
				//如果是强制更新，下载错误时退出应用。。
				((BaseApplication) context.getApplicationContext()).exit();
			}
		}
	}

	private void verifyApkSignature() throws Exception {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(StoragePaths.apkPath, PackageManager.GET_SIGNATURES);
		PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
		// Rejects a missing archive, a different package name, or a signature set that differs
		// from the installed one; comparing sets ignores order and duplicates. The file is deleted
		// before throwing so a rejected package is never offered for install.
		if (archive == null || archive.signatures == null || installed.signatures == null
				|| !context.getPackageName().equals(archive.packageName)
				|| !new HashSet<Signature>(Arrays.asList(archive.signatures))
						.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)))) {
			new File(StoragePaths.apkPath).delete();
			throw new SecurityException("apk signature mismatch");
		}
	}

	private void downloadApk() throws Exception {
		FileOutputStream out = null;
		InputStream is = null;
		try {
			String updateUrl = PreferenceUtil.getSharePreferensUpdate("uu_update_appurl", context);
			URL url = new URL(updateUrl);
			URLConnection connection = url.openConnection();
			connection.connect();
			is = connection.getInputStream();

			totalSize = connection.getContentLength();
			// A missing length (-1) or zero cannot give a percentage, so the download aborts
			// before anything is written.
			if (totalSize <= 0) {
				throw new RuntimeException("无法获知文件大小 ");
			}

			if (is == null) {
				throw new RuntimeException("stream is null");
			}

			// create base file
			File base = new File(StoragePaths.basePath);
			if (!base.exists()) {
				base.mkdirs();
			}

			File direc = new File(StoragePaths.direc);
			if (!direc.exists()) {
				direc.mkdirs();
			}
			File apkFile = new File(StoragePaths.apkPath);
			// Removes any earlier package so the output is written fresh.
			if (apkFile.exists()) {
				apkFile.delete();
			}
			out = new FileOutputStream(StoragePaths.apkPath);
			byte[] b = new byte[4096];
			int count = 0;
			int sysNum = 0;
			int chunkIndex = 0;
			Integer[] loadSize;
			// Shows 0% before the first read; onProgressUpdate only uses values[0].
			publishProgress(0, 0);
			while ((count = is.read(b)) != -1) {
				out.write(b, 0, count);
				sysNum += count;
				// 每读取 10 块上报一次进度
				if (chunkIndex % 10 == 0) {
					loadSize = new Integer[1];
					loadSize[0] = sysNum;
					publishProgress(loadSize);					
				}
				chunkIndex++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrown so that doInBackground records the failure.
			throw e;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				// 关闭流时的异常忽略
			}
		}

	}

}
