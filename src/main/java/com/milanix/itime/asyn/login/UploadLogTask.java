package com.milanix.itime.asyn.login;

import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.model.profile.UserInfo;
import com.milanix.lib.util.ContactUtil;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 上传通讯录 when the server asks for it: "2016,type,name:phone|name:phone…", each name and phone
 * URL-encoded. The reply is not used.
 */
public class UploadLogTask extends AsyncTask<String, Void, String> {
	private Context context;
	private BaseApplication app;
	private int type;

	public UploadLogTask(Context context, int type) {
		this.context = context;
		this.type = type;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			StringBuilder request = new StringBuilder("2016," + type + ",");
			List<UserInfo> contacts = ContactUtil.getContactInfo(context);
			for (int i = 0; i < contacts.size(); i++) {
				if (i > 0) {
					request.append("|");
				}
				request.append(URLEncoder.encode(contacts.get(i).getUname())).append(":")
						.append(URLEncoder.encode(contacts.get(i).getPhone()));
			}
			DebugLog.write("request=", request.toString());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", CryptoUtil.encrypt(request.toString(), app.getNewKey())));
			return ServerClient.getResult(nvps, app.getAccUrl(), context, null);
		} catch (Exception e) {
			e.printStackTrace();
			return "2";
		}
	}
}
