/*
 * Submits one encrypted report request to the account URL and shows the outcome as a toast. There
 * is no onPreExecute override, so the background step starts straight away. sendRequest turns the
 * reply into state 1, state 0 with a message, or state 2 for the literal reply "2". handleResult,
 * on the UI thread, toasts the success string or the message.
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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
*
* 类描述：
* 举报
* 
*
*/
public class ReportTask extends AsyncTask<String, Void, BaseResponse> {

	private BaseApplication app;
	private Context context;
	private ProgressDialog progressDialog;
	
	public ReportTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse sendRequest(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", params[0]);
			String content = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Data", content));
			// This task posts to getAccUrl, while the other request tasks here use getDreamUrl.
			String result = ServerClient.getResult(nameValuePairs,
					app.getAccUrl(), context,progressDialog);
			// State 2 matches neither branch of handleResult, so that reply produces no toast.
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject resp = new JSONObject(result);
				if (!resp.isNull("State")) {
					// Only State is read on success; any Body in the reply is ignored.
					if ("1".equals(resp.getString("State"))) {
						response.setState(1);
					} else {
						response.setState(0);
						response.setMsg(resp.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(
							R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			// Encryption, network and JSON failures, including a failure reply lacking Msg, all
			// become state 0 with the generic error string.
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(
					R.string.req_msg_erro));
		}
		return response;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		handleResult(result);
	}
	
	@Override
	protected BaseResponse doInBackground(String... params) {
		return sendRequest(params);
	}

	
	/**
	 * 
	 * 方法描述：	根据返回值显示对应操作
	 * 父类参数：@param response
	 * 返回类型：void
	 */
	protected void handleResult(BaseResponse response) {
		if (response.getState() == 1) {

			// Success always shows the fixed report-success string resource, whatever the caller
			// is.
			ToastUtil.toastGolbalMsg(context, context.getResources().getString(
					R.string.asyn_jubao_suss));
			ToastUtil.dismissDialog(progressDialog);
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		} 
	}


}
