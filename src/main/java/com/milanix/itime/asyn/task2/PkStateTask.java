/*
 * Requests PK state from the account server with command 2008 plus the first parameter, encrypted
 * with the application's current key. It passes WantId, PKState and PKScore from the reply body to
 * a ChatActivity. Those three fields are set in the background and read in showResult on the UI
 * thread, so they stay 0 unless a Body was parsed. Both state 1 and state 0 call handleJasuSate
 * and dismiss the progress dialog; state 2 does neither.
 */
package com.milanix.itime.asyn.task2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.msg.ChatActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PkStateTask extends AsyncTask<String, Void, BaseResponse> {

	private Context context;
	private BaseApplication application;
	private ProgressDialog progressDialog;
	private int pkScore, wantId, pkState;

	public PkStateTask(Context context) {
		this.context = context;
		application = (BaseApplication) context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestPkState(params);
	}

	protected BaseResponse requestPkState(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", "2008," + params[0]);
			String key = application.getNewKey();
			String Content = "2008," + params[0];
			// The plain text "2008,<param>" is encrypted as a whole and sent as the only request
			// field.
			String data = CryptoUtil.encrypt(Content, key);
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			NameValuePair valuePair = new BasicNameValuePair("Data", data);
			list.add(valuePair);
			// The same progressDialog field is given to ServerClient and later dismissed in
			// showResult.
			String result = ServerClient.getResult(list, application.getAccUrl(), context, progressDialog);
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject jsonobject = new JSONObject(result);
				if (!jsonobject.isNull("State")) {
					if ("1".equals(jsonobject.getString("State"))) {
						if (!jsonobject.isNull("Body")) {
							// Body arrives as a JSON string and is parsed a second time. optInt
							// yields 0 for any missing field.
							String body = jsonobject.getString("Body");
							JSONObject o = new JSONObject(body);
							wantId = o.optInt("WantId");
							pkState = o.optInt("PKState");
							pkScore = o.optInt("PKScore");
						}
						// State 1 is set even when Body is absent, in which case the activity
						// receives three zeros.
						response.setState(1);
					} else {
						response.setState(0);
						response.setMsg(jsonobject.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return response;
	}

	// 后执行
	protected void showResult(BaseResponse response) {
		// On state 0, the message is toasted and the dialog closed first. The activity then still
		// receives handleJasuSate with whatever values were parsed, normally 0.
		super.onPostExecute(response);
		if (response.getState() == 1) {
			if (context instanceof ChatActivity && !((Activity) context).isFinishing()) {
				((ChatActivity) context).handleJasuSate(wantId, pkState, pkScore);
			}
			ToastUtil.dismissDialog(progressDialog);
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(progressDialog);
			if (context instanceof ChatActivity && !((Activity) context).isFinishing()) {
				((ChatActivity) context).handleJasuSate(wantId, pkState, pkScore);
			}
		}

	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
