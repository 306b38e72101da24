/*
 * Sends an exchange request to the game server in the background and, on success, stores the
 * returned score and ticket counts in the shared BaseApplication before the exchange screen
 * refreshes. onPreExecute always shows a non-cancelable progress dialog. sendRequest encrypts
 * params[0] and builds a BaseResponse. handleResult toasts, dismisses the dialog and calls
 * PKExchangActivity.updateView.
 */
package com.milanix.itime.asyn.game;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.PKExchangActivity;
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
 * 兑换异步
 *
 */
public class ExchangeTask extends AsyncTask<String, Void, Object> {

	private Context context;
	private BaseApplication app;
	private ProgressDialog dialog;
	
	public ExchangeTask(Context context) {
		this.context=context;
		app=(BaseApplication) context.getApplicationContext();
	}

	@Override
	protected Object doInBackground(String... params) {
		return sendRequest(params);
	}

	protected BaseResponse sendRequest(String... params) {
		BaseResponse response=new BaseResponse();
		try{
			DebugLog.write("request=", params[0]);
			String data=CryptoUtil.encrypt(params[0], app.getNewKey());
			List pairs=new ArrayList();
			pairs.add(new BasicNameValuePair("Data", data));
			
			String result=ServerClient.getResult(pairs, app.getGameUrl(), context, dialog);
			
			// A raw reply of "2" skips parsing and matches neither branch of handleResult.
			if(result.equals("2")){
				response.setState(2);
			}else{
				JSONObject jo=new JSONObject(result);
				if(!jo.isNull("State")){
					if("1".equals(jo.getString("State"))){
						response.setState(1);
						// With state 1 but no Body, the app's score and ticket counts are left
						// unchanged.
						if(!jo.isNull("Body")){
							JSONObject bo=new JSONObject(jo.getString("Body"));
							// These setters run on the worker thread before onPostExecute, so
							// updateView already sees the new values; a missing field stores 0.
							app.setScore(bo.optInt("UserScore", 0));
							app.setSmallTicket(bo.optInt("SmallTicketNum", 0));
							app.setBigTicket(bo.optInt("BigTicketNum", 0));
						}
					}else{
						response.setState(0);
						response.setMsg(jo.getString("Msg"));
					}
				}else{
					response.setState(0);
					response.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return response;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context,"正在兑换，请稍候..."));
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseResponse)result);
	}

	/**处理异步后的数据*/
	protected void handleResult(BaseResponse result) {
		super.onPostExecute(result);
		if(result.getState()==1){
			// Toast, dismissal and refresh all sit inside this type check, so for any other
			// context a state 1 reply shows nothing and leaves the dialog up.
			if((context!=null&&context instanceof PKExchangActivity)){
				ToastUtil.toastGolbalMsg(context, "兑换成功");
				ToastUtil.dismissDialog(dialog);
				((PKExchangActivity)context).updateView();
			}
		}else if(result.getState()==0){
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(dialog);
		}
	}

}
