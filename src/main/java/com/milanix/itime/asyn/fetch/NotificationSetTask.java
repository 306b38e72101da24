/*
 * Sends one notification-setting change to the account endpoint in the background and reports the
 * outcome on the UI thread. The first execute argument is the prepared request string, which is
 * encrypted with the application key and posted as the Data field. The reply becomes a
 * BaseResponse with state 1, 0, or 2 for a raw "2" reply. On success the activity is told which
 * notifyType was applied.
 */
package com.milanix.itime.asyn.fetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyNotificationSetActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NotificationSetTask extends
		AsyncTask<String, String, BaseResponse> {
	private Context context;
	/**
	 * Passed back to MyNotificationSetActivity.okNotSet on success so the activity knows which
	 * setting the server accepted.
	 */
	private int notifyType;
	private ProgressDialog progressDialog;
	private BaseApplication app;

	public NotificationSetTask(Context context, int notifyType) {
		super();
		this.context = context;
		this.notifyType = notifyType;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestSetNotification(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	protected BaseResponse requestSetNotification(String... params) {
		BaseResponse response = new BaseResponse();

		try {
			DebugLog.write("request=", params[0]);
			String data = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> namePairs = new ArrayList<NameValuePair>();
			namePairs.add(new BasicNameValuePair("Data", data));

			String returnStr = ServerClient.getResult(namePairs,
					app.getAccUrl(), context, progressDialog);

			// The raw "2" reply is checked before JSON parsing; state 2 matches neither branch of
			// showResult, so nothing is shown for it.
			if (returnStr.equals("2")) {
				response.setState(2);
			} else {
				JSONObject json = new JSONObject(returnStr);
				if (!json.isNull("State")) {

					// State is compared as a string, so both a numeric 1 and a string "1" in the
					// JSON match.
					if ("1".equals(json.getString("State"))) {
						response.setState(1);
						// The success text is fixed here rather than taken from the reply.
						response.setMsg("设置成功");
					} else {
						response.setState(0);
						response.setMsg(json.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(
							R.string.req_msg_erro));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(
					R.string.req_msg_erro));
		}

		return response;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void showResult(BaseResponse result) {
		super.onPostExecute(result);

		// The success path casts context to MyNotificationSetActivity without a type check, so the
		// task must be created from that activity.
		if (result.getState() == 1) {
			((MyNotificationSetActivity)context).okNotSet(notifyType);
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		} else if (result.getState() == 0) {
			ToastUtil.dismissDialog(progressDialog);
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

}
