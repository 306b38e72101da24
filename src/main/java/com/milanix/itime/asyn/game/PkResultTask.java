/*
 * Asks the game server for the outcome of one PK and passes it to GameVSActivity.checkPkResult.
 * The request is built from the constructor's pkId alone. onPreExecute always shows a progress
 * dialog, which is dismissed once a state 1 or 0 result is handled. The three Body values parsed
 * on the worker thread reach the UI thread through fields.
 */
package com.milanix.itime.asyn.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameVSActivity;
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
 * 判断胜败异步
 *
 */
public class PkResultTask extends AsyncTask<String, Void, Object> {

	private Context context;
	private BaseApplication app;
	private int pkId;
	private ProgressDialog dialog;
	/**
	 * These three hold the parsed Body and keep their defaults of 0, 0 and null when the reply has
	 * no Body.
	 */
	private int sysGiveScore;
	private String message;
	private int isOk;
	public PkResultTask(Context context,int pkId) {
		this.context=context;
		this.pkId=pkId;
		app=(BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected Object doInBackground(String... params) {
		return sendRequest(params);
	}
	protected BaseResponse sendRequest(String... params) {
		BaseResponse response=new BaseResponse();
		try{
			// For pkId 42 the plain request is "9005,42"; any execute arguments are ignored.
			String request=("9005,"+pkId);
			DebugLog.write("request=", request);
			String data=CryptoUtil.encrypt(request, app.getNewKey());
			List pairs=new ArrayList();
			pairs.add(new BasicNameValuePair("Data", data));
			
			// The dialog created in onPreExecute is handed to the server call.
			String result=ServerClient.getResult(pairs, app.getGameUrl(), context, dialog);
			
			if(result.equals("2")){
				response.setState(2);
			}else{
				JSONObject jo=new JSONObject(result);
				if(!jo.isNull("State")){
					if("1".equals(jo.getString("State"))){
						response.setState(1);
						if(!jo.isNull("Body")){
							JSONObject bo=new JSONObject(jo.getString("Body"));
							isOk=bo.optInt("IsOK",0);
							sysGiveScore=bo.optInt("SysGiveScore",0);
							// Within a Body, a missing Message gives an empty string instead of
							// null, and missing numbers give 0.
							message=bo.optString("Message", "");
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
		dialog.setContentView(ToastUtil.getView(context,"加载中..."));
	}
	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseResponse)result);
	}

	/**处理异步后的数据*/
	protected void handleResult(BaseResponse result) {
		super.onPostExecute(result);
		// State 2 from a raw "2" reply matches neither branch, so the dialog is not dismissed
		// here.
		if(result.getState()==1){
			// checkPkResult runs only for a GameVSActivity that is not finishing, but the dialog
			// is dismissed either way.
			if((context!=null&&context instanceof GameVSActivity)&&!((Activity) context).isFinishing()){
				((GameVSActivity)context).checkPkResult(isOk,sysGiveScore,message);
			}
			ToastUtil.dismissDialog(dialog);
		}else if(result.getState()==0){
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(dialog);
		}
		
	}

}
