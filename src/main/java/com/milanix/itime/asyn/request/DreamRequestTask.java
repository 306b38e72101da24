/*
 * Encrypts a request string built by the caller with the app key, posts it to the dream URL, and
 * turns the reply into a BaseResponse. On state 1 it only dismisses the dialog. On state 0 it
 * toasts either the server's Msg or the generic error string. State 2, from a raw "2" reply, gets
 * no UI handling.
 */
package com.milanix.itime.asyn.request;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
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

/**
 * 提交求梦信息
 */
public class DreamRequestTask extends
		AsyncTask<Object, Void, BaseResponse> {
	private Context context;

	private BaseApplication app;

	private ProgressDialog dialog;

	@Override
	protected BaseResponse doInBackground(Object... params) {
		// Every argument must be a String, or the copy throws ArrayStoreException. Only params[0]
		// is read.
		return sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleResult((BaseResponse) result);
	}

	public DreamRequestTask(Context context) {
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse sendRequest(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			//请求数据
			DebugLog.write("request=", params[0]);
			// params[0] is the complete plaintext request and is encrypted as is, with nothing
			// added to it.
			String data = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("Data", data));
			String res = ServerClient.getResult(pm, app.getDreamUrl(), context,
					dialog);
			// A bare "2" is caught before JSON parsing, because it would otherwise be parsed as
			// the reply object.
			if(res.equals("2")){
				response.setState(2);
			}else{
				JSONObject jsonObject = new JSONObject(res);
				// 获取返回状态
				if (!jsonObject.isNull("State")) {
					String s = jsonObject.getString("State");
					if ("1".equals(s)) {
						response.setState(1);
					} else {
						response.setState(0);
						// If Msg is missing, getString throws, and the catch replaces the result
						// with the generic error.
						String msg = jsonObject.getString("Msg");
						response.setMsg(msg);
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return response;
	}

	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
		// State 2 falls through both branches, so no toast is shown and no dismissal happens.
		if (response.getState() == 1) {
			ToastUtil.dismissDialog(dialog);
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	
}
