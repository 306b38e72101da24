/*
 * Changes the account password behind a progress dialog. doInBackground delegates to
 * sendChangeRequest, which encrypts the PasswordChange text, sends it and turns the reply into a
 * BaseResponse. onPostExecute then acts on that state on the UI thread. The PasswordChange is kept
 * in a field so onPostExecute can read the new password after the request. On success the context
 * is cast to Activity and finished.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.PasswordChange;
import com.milanix.lib.util.AesUtil;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能描述：修改密码; on success the saved password follows, so auto-login keeps working.
 */
public class ChangePasswordTask extends AsyncTask<PasswordChange, Integer, BaseResponse>{
	private ProgressDialog dialog;
	private Context context;
	private BaseApplication app;
	private PasswordChange change;

	public ChangePasswordTask(Context context){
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
		dialog.setContentView(ToastUtil.getView(context, "正在修改密码..."));
	}

	protected BaseResponse sendChangeRequest(PasswordChange... params){
		BaseResponse baseResponse = new BaseResponse();
		try{
			// Only the first PasswordChange is used; its toString is the whole request text.
			change = params[0];
			DebugLog.write("request=", change.toString());
			String encryptMsg = CryptoUtil.encrypt(change.toString(), app.getNewKey());
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("Data", encryptMsg));
			String response = ServerClient.getResult(nvps, app.getAccUrl(), context, dialog);
			// A reply of "2" becomes state 2, for which onPostExecute does nothing beyond
			// dismissing the dialog. A JSON State of "1" is success with a fixed message, and any
			// other State carries the server's Msg.
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					if ("1".equals(json.getString("State"))) {
						baseResponse.setState(1);
						baseResponse.setMsg("密码修改成功");
					} else {
						baseResponse.setState(0);
						baseResponse.setMsg(json.getString("Msg"));
					}
				} else {
					// A missing State, or any exception such as a reply that is not JSON, gives
					// state 0 with the generic error text.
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
		ToastUtil.dismissDialog(dialog);
		if (response.getState() == 1) {
			Map<String, String> map = new HashMap<String, String>();
			// The new password is encrypted with AesUtil before it replaces userPsw, so the plain
			// text is not written to preferences.
			map.put("userPsw", AesUtil.getInstance().encrypt("YOUR_AES_KEY_16B", change.getNewPassword()));
			PreferenceUtil.saveSharePreferensUser(map, context);
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			((Activity) context).finish();
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

	@Override
	protected BaseResponse doInBackground(PasswordChange... params) {
		return sendChangeRequest(params);
	}
}
