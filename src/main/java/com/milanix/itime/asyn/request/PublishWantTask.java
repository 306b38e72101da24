/*
 * Submits a "want" built by the caller to the dream URL behind a progress dialog that cannot be
 * cancelled. It stores the returned want id, granted minutes and percent in fields for the result
 * step to use. On success those three values go to FabuOk on either FabuWantActivity or
 * WebViewtActivity, whichever launched the task. Failures toast the server's Msg or the generic
 * error, and a raw "2" reply becomes state 2, which receives no handling.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.my.WebViewtActivity;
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
 * 发布想要
 */
public class PublishWantTask extends AsyncTask<Object,Void, BaseResponse> {
	
	private int giveMinutes;
	/**
	 * This starts at -1 and is set to -1 again when the reply has no WantId, so a callback can
	 * receive -1.
	 */
	private int wantId = -1;
	private double ratio = 0.0;
	/**
	 * This stays null until a successful reply and becomes "0%" when the Percent key is missing.
	 */
	private String percent;
	private Context context;
	private BaseApplication app;
	private ProgressDialog dialog;

	@Override
	protected BaseResponse doInBackground(Object... params) {
		// The array copy throws ArrayStoreException for any non-String argument.
		return requestPublish(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handlePublishResult((BaseResponse)result);
	}

	public PublishWantTask(Context context) {
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse requestPublish(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			//请求数据
			DebugLog.write("request=", params[0]);
			// params[0] is the complete plaintext request, and no fields are added to it.
			String data = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("Data", data));
			String res = ServerClient.getResult(pm, app.getDreamUrl(), context, dialog);
			if(res.equals("2")){
				response.setState(2);
			}else{
				JSONObject jsonObject = new JSONObject(res);
				 // 获取返回状态
				if(!jsonObject.isNull("State")){
					String s=jsonObject.getString("State");
					if("1".equals(s)){
						response.setState(1);
						// Body is read without a null check. If it is missing, getString throws
						// and the catch turns the success into state 0 with the generic message.
						JSONObject sub=new JSONObject(jsonObject.getString("Body"));
						// optInt falls back to 0, so a reply without SysGiveMinutes reports no
						// minutes rather than failing.
						giveMinutes=sub.optInt("SysGiveMinutes", 0);
						wantId=sub.optInt("WantId", -1);
						percent=sub.optString("Percent", "0%");
					}else{
						response.setState(0);
						String msg = jsonObject.getString("Msg");
						response.setMsg(msg);
					}
				}else{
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

	protected void handlePublishResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {
			// On success the dialog is dismissed before the values are handed to the activity.
			ToastUtil.dismissDialog(dialog);
			//在FabuWantActivity中处理逻辑
			if(context!=null&&context instanceof FabuWantActivity&& !((Activity)context).isFinishing()){
				((FabuWantActivity)context).FabuOk(wantId,giveMinutes,percent); 
			}else if(context!=null&&context instanceof WebViewtActivity&& !((Activity)context).isFinishing()){
				((WebViewtActivity)context).FabuOk(wantId,giveMinutes,percent);
			}
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		} 
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog cannot be cancelled, so it stays up until a result branch dismisses it.
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "正在提交，请稍候..."));
	}
	
}
