/*
 * Runs on a background thread and posts the encrypted request line, built from the user id,
 * together with the zip at recordzipPath to the upload URL. Both the plain log and its zip are
 * deleted only after a successful reply. Any failure is printed and leaves both files in place for
 * a later run.
 */
package com.milanix.itime.asyn.login;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.cache.StoragePaths;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.ServerClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 行为日志上传: sends the zipped log ("5005,token,uid" + Image); once stored, the log starts over.
 */
public class UploadRecordTask extends AsyncTask<String, Void, Void> {
	private Context context;
	private BaseApplication app;

	public UploadRecordTask(Context context) {
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			Map<String, Object> param = new HashMap<String, Object>();
			String data = "5005,UPLOAD_TOKEN_PLACEHOLDER," + app.getUserID();
			DebugLog.write("request=", data);
			param.put("Data", CryptoUtil.encrypt(data, "ENCRYPT_KEY_PLACEHOLDER"));
			param.put("Image", new File(StoragePaths.recordzipPath));
			String result = ServerClient.postString(app.getUploadUrl(), param, context, null, null);
			// The checks run left to right, so the reply "2" never reaches the JSON parser. A
			// reply that is not JSON throws and is caught below, so nothing is deleted.
			if (!TextUtils.isEmpty(result) && !result.equals("2")
					&& !TextUtils.isEmpty(new JSONObject(result).optString("FileUrl", ""))) {
				FileUtil.delFile(StoragePaths.recordPath);
				FileUtil.delFile(StoragePaths.recordzipPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
