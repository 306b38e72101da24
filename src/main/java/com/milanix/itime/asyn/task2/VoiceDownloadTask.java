/*
 * Downloads a voice file from a URL into the record directory in the background, naming the file
 * after the URL's last path segment. It then tells a ChatActivity that the given list position has
 * that local file. If a file of that name already exists, nothing is written and the result is
 * still success. The URL is removed from StoragePaths.downAsyn when the task ends, whatever the
 * outcome.
 */
package com.milanix.itime.asyn.task2;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.itime.dto.BaseResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VoiceDownloadTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private BaseApplication application;
	private String localPath = "";
	private String remoteUrl = "";
	private int position;

	public VoiceDownloadTask(Context context, int position) {
		this.context = context;
		this.position = position;
		application = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return downloadFile(params);
	}

	protected BaseResponse downloadFile(String... params) {
		remoteUrl = params[0];
		// Example: "files/v/123.amr" becomes the record path + "123.amr". A string with no "/"
		// gives lastIndexOf -1, so the whole string is used as the name.
		localPath = StoragePaths.getRecordPath() + params[0].substring(params[0].lastIndexOf("/") + 1, params[0].length());
		BaseResponse response = new BaseResponse();
		InputStream is = null;
		OutputStream os = null;
		try {
			URL url = new URL(params[0]);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			// Only the connect timeout is set, at 5000 ms. Reads have no timeout here.
			con.setConnectTimeout(5 * 1000);
			con.setRequestMethod("GET");
			is = con.getInputStream();// 获取输入流
			File file = new File(StoragePaths.getRecordPath());
			if (!file.exists()) {
				file.mkdirs();
			}
			// The existence check happens after the input stream has been opened, so the request
			// is made even for cached files.
			if (new File(localPath).exists()) {
				response.setState(1);
			} else {
				os = new FileOutputStream(localPath);
				byte[] buffer = new byte[1024 * 10];
				int len;
				while ((len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
				}
				response.setState(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An error while closing the streams sets state 0.
				response.setState(0);
			}

		}
		// The partial file is deleted only when writing had begun, so an existing cached file is
		// never removed here.
		if (response.getState() == 0 && os != null) {
			new File(localPath).delete();
		}
		return response;

	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		onDownloadResult(result);
	}

	protected void onDownloadResult(BaseResponse response) {
		// Only state 1 notifies the activity; the state 0 branch does nothing.
		if (response.getState() == 1) {
			if (context instanceof ChatActivity && !((ChatActivity) context).isFinishing()) {
				((ChatActivity) context).DownVoice(position, localPath);
			}
		} else if (response.getState() == 0) {

		}
		StoragePaths.downAsyn.remove(remoteUrl);
	}
}
