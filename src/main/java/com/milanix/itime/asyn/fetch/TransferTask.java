/*
 * Submits a time-transfer request to the trade endpoint in the background and reports the outcome
 * on the UI thread. The first execute argument is the prepared request string, which is encrypted
 * with the application key and posted as the Data field. The reply becomes a BaseResponse with
 * state 1 for success, 0 for failure with a message, or 2 when the raw reply is exactly "2". On
 * success WalletTransferorActivity is called back if it is the context.
 */
package com.milanix.itime.asyn.fetch;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.WalletTransferorActivity;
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
 * 时间转让
 * */
public class TransferTask extends AsyncTask<String, String, BaseResponse> {
	private Context context;
	private BaseApplication app;
	private ProgressDialog progressDialog;

	public TransferTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestTransfer(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		showResult(result);
	}

	/**
	 * A parse failure, or a failed reply without Msg, ends in the catch block, which substitutes
	 * the generic request error text.
	 */
	protected BaseResponse requestTransfer(String... params) {
		BaseResponse response = new BaseResponse();

		try {
			DebugLog.write("request=", params[0]);
			String data = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> namePairs = new ArrayList<NameValuePair>();
			namePairs.add(new BasicNameValuePair("Data", data));

			String returnStr = ServerClient.getResult(namePairs,
					app.getTradeUrl(), context, progressDialog);

			// The raw "2" reply is checked before JSON parsing, and state 2 triggers nothing in
			// showResult.
			if (returnStr.equals("2")) {
				response.setState(2);
			} else {
				JSONObject json = new JSONObject(returnStr);
				if (!json.isNull("State")) {

					if ("1".equals(json.getString("State"))) {
						response.setState(1);
						// The success text is fixed rather than read from the reply.
						response.setMsg("转让成功");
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

		// The success branch checks the context type before calling successTransfor, so other
		// callers only get the toast.
		if (result.getState() == 1) {
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(progressDialog);
			if(null !=context && context instanceof WalletTransferorActivity){
				((WalletTransferorActivity)context).successTransfor();
			}
		} else if (result.getState() == 0) {
			ToastUtil.dismissDialog(progressDialog);
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

}
