/*
 * Saves the tag choice in one request behind a progress dialog. doInBackground delegates to
 * submitTags, which encrypts params[0] as the whole request line and turns the reply into a
 * BaseResponse. On success, onPostExecute closes ModifyTagActivity if that screen started the task
 * and is not finishing.
 */
package com.milanix.itime.asyn.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.ModifyTagActivity;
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
 * 功能描述：保存个性标签 "2014,ids,URLenc(custom names)"
 */
public class SubmitTagTask extends AsyncTask<String, Integer, BaseResponse>{
	private ProgressDialog dialog;
	private Context context;
	private BaseApplication app;

	public SubmitTagTask(Context context) {
		this.context = context;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "正在保存..."));
	}

	protected BaseResponse submitTags(String... params){
		BaseResponse baseResponse = new BaseResponse();
		try{
			// Only the first parameter is read.
			DebugLog.write("request=", params[0]);
			String encryptMsg = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", encryptMsg));
			String response = ServerClient.getResult(nvps, app.getAccUrl(), context, dialog);
			// A reply of "2" gives state 2, which onPostExecute ignores. State "1" is success, and
			// any other State shows the server's Msg. A missing State or any exception shows the
			// generic error text.
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					if ("1".equals(json.getString("State"))) {
						baseResponse.setState(1);
					} else {
						baseResponse.setState(0);
						baseResponse.setMsg(json.getString("Msg"));
					}
				} else {
					baseResponse.setState(0);
					baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			baseResponse.setState(0);
			baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return baseResponse;
	}

	@Override
	protected void onPostExecute(BaseResponse response) {
		super.onPostExecute(response);
		// The dialog is dismissed before the state check, so it closes for every outcome,
		// including state 2.
		ToastUtil.dismissDialog(dialog);
		if (response.getState() == 1) {
			// Other contexts get no follow-up beyond the dismissed dialog.
			if (context instanceof ModifyTagActivity && !((ModifyTagActivity) context).isFinishing()) {
				((ModifyTagActivity) context).close();
			}
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return submitTags(params);
	}
}
