/*
 * Sends a sign-in request for the current user to the account endpoint behind a non-cancelable
 * progress dialog. doInBackground encrypts "2012," followed by the user ID, posts it as the "Data"
 * parameter, and reduces the reply to state 1, state 0 with a message, or state 2 for a literal
 * "2" body. On success, onPostExecute calls signUpdate on a still-running RewardTaskActivity host
 * and toasts. On failure it toasts the error. It dismisses the dialog in both of these cases.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.RewardTaskActivity;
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

public class SignInTask extends AsyncTask<String, Integer, BaseResponse> {
	private Context context;

	private ProgressDialog progressDialog;

	private BaseApplication app;

	public SignInTask(Context context) {
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A fresh task starts with the dialog null, so the check only prevents a second dialog if
		// onPreExecute ran again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			// Not cancelable, so the user waits until onPostExecute dismisses it for state 1 or 0.
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setContentView(ToastUtil.getView(context,
					"正在处理，请稍候..."));
		}
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		BaseResponse out = new BaseResponse();
		try {
			// params[0] is only logged. Executing with no arguments throws inside the try and
			// yields state 0.
			DebugLog.write("request=", params[0]);
			// The payload joins command 2012 and the user ID with a comma; for example, user 57
			// gives "2012,57" before encryption.
			String Data = CryptoUtil.encrypt("2012," + app.getUserID(),
					app.getNewKey());
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("Data", Data));

			String result = ServerClient.getResult(param, app.getAccUrl(),
					context, progressDialog);
			// A literal "2" body returns state 2 without parsing, and neither branch below matches
			// it.
			if (result.equals("2")) {
				out.setState(2);
				return out;
			}
			JSONObject json = new JSONObject(result);
			if (!json.isNull("State")) {
				if ("1".equals(json.getString("State"))) {
					out.setState(1);
				} else {
					out.setState(0);
					out.setMsg(json.getString("Msg"));
				}
			} else {
				out.setState(0);
				out.setMsg(context.getResources().getString(R.string.req_msg_erro));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out.setState(0);
			out.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return out;
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		if (result.getState() == 1) {
			// The success toast and signUpdate need a live RewardTaskActivity host, but the dialog
			// is dismissed either way.
			if (context != null && context instanceof RewardTaskActivity
					&& !((Activity) context).isFinishing()) {
				((RewardTaskActivity) context).signUpdate();
				ToastUtil.toastGolbalMsg(context, "签到成功");
			}
			ToastUtil.dismissDialog(progressDialog);
		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		}
	}
}
