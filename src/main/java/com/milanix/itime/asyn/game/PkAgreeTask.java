/*
 * Accepts a PK on the game server and, on success, passes the outcome to
 * GameVSActivity.AgreePkSuccess. The request is built from the constructor's pkId and pkType, so
 * execute needs no arguments. The winner, win score and user score parsed on the worker thread are
 * kept in fields for handleResult. No progress dialog is used, and handleResult re-enables the
 * bottom buttons whatever the result.
 */
package com.milanix.itime.asyn.game;

import android.app.Activity;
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
 *  接受PK任务
 */
public class PkAgreeTask extends AsyncTask<String, Void, Object> {

	private Context context;
	/**
	 * Both values are fixed at construction; pkType is also handed back to AgreePkSuccess.
	 */
	private int pkId;
	private int pkType;
	private BaseApplication app;
	private int winScore;
	private int userScore;
	private int winUser;
	
	public PkAgreeTask(Context context,int pkId,int pkType) {
		this.context=context;
		this.pkId=pkId;
		this.pkType=pkType;
		app=(BaseApplication) context.getApplicationContext();
	}

	@Override
	protected Object doInBackground(String... params) {
		// params is ignored, since the request is built from pkId and pkType.
		return sendRequest(params);
	}

	protected BaseResponse sendRequest(String... params) {
		BaseResponse response=new BaseResponse();
		try{
			// For pkId 15 and pkType 2 the plain request is "9002,15,2", which is logged and then
			// encrypted with the application's key.
			DebugLog.write("request=", "9002,"+pkId+","+pkType);
			String data=CryptoUtil.encrypt("9002,"+pkId+","+pkType, app.getNewKey());
			List pairs=new ArrayList();
			pairs.add(new BasicNameValuePair("Data", data));
			
			// A null dialog is passed, as this task creates none.
			String result=ServerClient.getResult(pairs, app.getGameUrl(), context, null);
			
			if(result.equals("2")){
				response.setState(2);
			}else{
				JSONObject jo=new JSONObject(result);
				if(!jo.isNull("State")){
					if("1".equals(jo.getString("State"))){
						response.setState(1);
						if(!jo.isNull("Body")){
							JSONObject bo=new JSONObject(jo.getString("Body"));
							// All three stay 0 when Body or a field is missing, and are passed to
							// AgreePkSuccess as they are.
							winUser=bo.optInt("WinUser",0);
							winScore=bo.optInt("WinScore",0);
							userScore = bo.optInt("UserScore",0);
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
	protected void onPostExecute(Object result) {
		handleResult((BaseResponse)result);
	}

	/**处理异步后的数据*/
	protected void handleResult(BaseResponse result) {
		super.onPostExecute(result);
		((GameVSActivity)context).setBottomBtnEnabled(true);
		// A raw "2" reply gives state 2, which only re-enables the buttons.
		if(result.getState()==1){
			if((context!=null&&context instanceof GameVSActivity)&&!((Activity) context).isFinishing()){
				((GameVSActivity)context).AgreePkSuccess(pkType,winUser,winScore,userScore);
			}
		}else if(result.getState()==0){
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
		
	}
}
