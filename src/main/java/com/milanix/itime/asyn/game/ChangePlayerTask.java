/*
 * Asks the game server for a new opponent off the UI thread and hands the result to the screen
 * that started it. onPreExecute builds the progress dialog. sendRequest encrypts and posts the
 * caller's request string and turns the reply into a BaseResponse with state 1, 0 or 2.
 * handleResult then routes state 1 to PKBeginActivity.toNext or
 * GameVSActivity.changePlayerSuccess.
 */
package com.milanix.itime.asyn.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.discover.game.PKBeginActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 更换对手异步
 *
 */
public class ChangePlayerTask extends AsyncTask<String, Void, Object> {

	private Context context;
	private BaseApplication app;
	private ProgressDialog dialog;
	/**
	 * Filled by sendRequest on the worker thread and read in handleResult on the UI thread; stays
	 * null when the reply has state 1 but no Body.
	 */
	private PkGameResult otherPlayer;
	private boolean showProgress;
	
	public ChangePlayerTask(Context context,boolean showProgress) {
		this.context=context;
		this.showProgress=showProgress;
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
			// Only params[0] is used; with no arguments the index throws, and the catch turns that
			// into state 0 with the generic error message.
			String data=CryptoUtil.encrypt(params[0], app.getNewKey());
			List pairs=new ArrayList();
			pairs.add(new BasicNameValuePair("Data", data));
			
			String result=ServerClient.getResult(pairs, app.getGameUrl(), context, dialog);
			
			// A raw reply of exactly "2" becomes state 2 without JSON parsing; handleResult has no
			// branch for 2, so no callback or dismissal runs for it.
			if(result.equals("2")){
				response.setState(2);
			}else{
				JSONObject jo=new JSONObject(result);
				if(!jo.isNull("State")){
					// Android's getString coerces the value, so both the number 1 and the string
					// "1" count as success; any other State becomes state 0 with the server's Msg.
					if("1".equals(jo.getString("State"))){
						response.setState(1);
						if(!jo.isNull("Body")){
							JSONObject bo=new JSONObject(jo.getString("Body"));
							otherPlayer=new PkGameResult();
							otherPlayer.setOtherUid(bo.optInt("OtherUid", 0));
							otherPlayer.setOtherHeader(bo.optString("OtherHeadPic", ""));
							otherPlayer.setOtherName(bo.optString("OtherNickName", ""));
							otherPlayer.setOtherSex(bo.optInt("OtherSex", 0));
							otherPlayer.setOtherScore(bo.optInt("OtherScore", 0));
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
		// When false, the dialog is still created and passed to the server call, but never shown.
		if(showProgress){
			dialog.show();
			dialog.setContentView(ToastUtil.getView(context,"加载中..."));
		}
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseResponse)result);
	}

	/**处理异步后的数据*/
	protected void handleResult(BaseResponse result) {
		super.onPostExecute(result);
		if(result.getState()==1){
			// Each screen callback runs only if the Activity is not finishing; the dialog is
			// dismissed either way.
			if((context!=null&&context instanceof PKBeginActivity)&&!((Activity) context).isFinishing()){
				((PKBeginActivity)context).toNext(otherPlayer);
			}else if((context!=null&&context instanceof GameVSActivity)&&!((Activity) context).isFinishing()){
				((GameVSActivity)context).changePlayerSuccess(otherPlayer);
			}
			ToastUtil.dismissDialog(dialog);
		}else if(result.getState()==0){
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			if((context!=null&&context instanceof GameVSActivity)&&!((Activity) context).isFinishing()){
				((GameVSActivity)context).changePlayerfail();
			}
			ToastUtil.dismissDialog(dialog);
		}
	}

}
