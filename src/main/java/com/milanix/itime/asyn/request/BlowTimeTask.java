/*
 * Sends one request string to the dream URL, encrypted with the application's key, while a
 * progress dialog is shown. doInBackground passes the string to sendRequest, which turns the
 * server reply into a BaseResponse state. On success, sendRequest also stores the reply body's
 * Minutes, NSession and Percent values in fields. onPostExecute then passes the response to
 * handleResult on the UI thread, which reads those fields, so they must be set before it runs.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.BlowActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
*
* 类描述：
* 吹牛点击事件
* 
*
*/
public class BlowTimeTask extends AsyncTask<String, Void, BaseResponse> {
	
	private BaseApplication app;
	private Context context;
	/**
	 * Set only by a successful reply in sendRequest; on any other state they stay null.
	 */
	private String minutes,nSession,percent;
	private ProgressDialog progressDialog;
	
	public BlowTimeTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(context);
		progressDialog.setIndeterminate(true);
		// Back can cancel the dialog but touching outside it cannot; the default layout is
		// replaced with a text view once it is showing.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		progressDialog.setContentView(ToastUtil.getView(context,"正在提交数据..."));
	}

	protected BaseResponse sendRequest(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", params[0]);
			// Only params[0] is sent and any further arguments are ignored; an empty array throws
			// inside the try and ends as state 0 with the generic error text.
			String content = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Data", content));
			String result = ServerClient.getResult(nameValuePairs,
					app.getDreamUrl(), context,progressDialog);
			// A literal reply of "2" becomes state 2, which matches neither branch of
			// handleResult, so this task shows no toast and does not dismiss the dialog.
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject resp = new JSONObject(result);
				if (!resp.isNull("State")) {
					// getString also turns a numeric State of 1 into "1", so {"State":1} counts as
					// success; any other State gives state 0 with the server's Msg.
					if ("1".equals(resp.getString("State"))) {
						response.setState(1);
						// Each missing key falls back to "0"; the Body string is parsed again for
						// each of the three values.
						minutes = new JSONObject(resp.getString("Body")).optString("Minutes", "0");
						nSession = new JSONObject(resp.getString("Body")).optString("NSession", "0");
						percent = new JSONObject(resp.getString("Body")).optString("Percent", "0");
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
			// Only a BlowActivity that is not finishing receives the values; for any other context
			// the dialog is still dismissed.
			if(context!=null && context instanceof BlowActivity && !((Activity) context).isFinishing()){
				((BlowActivity)context).showTime(minutes,nSession,percent);
			}
			ToastUtil.dismissDialog(progressDialog);
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		} 
	}


}
