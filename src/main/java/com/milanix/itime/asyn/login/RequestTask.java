package com.milanix.itime.asyn.login;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.request.LocationRequest;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Reports the user's location after login ("2001,province,city,area"); the reply is not used.
 */
public class RequestTask extends AsyncTask<LocationRequest, Void, String> {
	private Context context;
	private BaseApplication app;

	public RequestTask(Context context) {
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected String doInBackground(LocationRequest... params) {
		try {
			DebugLog.write("request=", params[0].toString());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", CryptoUtil.encrypt(params[0].toString(), app.getNewKey())));
			return ServerClient.getResult(nvps, app.getAccUrl(), context, null);
		} catch (Exception e) {
			e.printStackTrace();
			return "2";
		}
	}
}
