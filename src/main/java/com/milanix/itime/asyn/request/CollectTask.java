/*
 * Sends a collect or uncollect request for one item id to the dream URL while a blocking progress
 * dialog is shown. onPreExecute creates the dialog, the background step hands it to ServerClient
 * and returns a BaseResponse, and the result step notifies IWantDetailActivity, shows a toast and
 * dismisses the dialog. The action code given to the constructor is used both in the request text
 * and in the UI callback.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantDetailActivity;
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

/***
 * 收藏任务
 */
public class CollectTask extends
		AsyncTask<Object, Void, BaseResponse> {
	private Context context;
	private BaseApplication app;
	private ProgressDialog dialog;
	/**
	 * Any value other than 2 produces the "collected" toast.
	 */
	private int collectAction;//1收藏 2，取消收藏

	@Override
	protected BaseResponse doInBackground(Object... params) {
		// AsyncTask delivers Object varargs. Copying them into String[] throws ArrayStoreException
		// if any element is not a String. params[0] must be the item id.
		return requestCollect(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleCollectResult((BaseResponse)result);
	}

	public CollectTask(Context context, int collectAction) {
		this.context = context;
		this.collectAction=collectAction;
		app = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse requestCollect(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			//请求数据
			DebugLog.write("request=",  "8009," + params[0]+ "," + collectAction);
			// The code, the item id and the action are joined by commas. For example, id 42 with
			// action 1 gives "8009,42,1".
			String data = CryptoUtil.encrypt("8009," + params[0]+ "," + collectAction, app.getNewKey());
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("Data", data));
			String res = ServerClient.getResult(pm, app.getDreamUrl(), context, dialog);
			// A raw "2" skips JSON parsing and becomes state 2, and handleCollectResult has no
			// branch for that state.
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

	protected void handleCollectResult(BaseResponse response) {
		super.onPostExecute(response);
		// Only the activity callback is guarded. The toast and the dismissal happen even when the
		// activity is finishing.
		if (response.getState() == 1) {
			// 处理界面
			if (context != null && context instanceof IWantDetailActivity&& !((Activity)context).isFinishing()) {
				((IWantDetailActivity)context).successAttent(collectAction);
			} 
			if (collectAction == 2) {
				ToastUtil.toastGolbalMsg(context, "已取消收藏");
			} else {
				ToastUtil.toastGolbalMsg(context, "已收藏");
			}
			ToastUtil.dismissDialog(dialog);
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		} 
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created only once per task instance, and execute can be called only once.
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setContentView(ToastUtil.getView(context, "正在处理，请稍候..."));
		}
	}

}
