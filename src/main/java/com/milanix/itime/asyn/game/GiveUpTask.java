/*
 * Tells the game server to give up a PK and notifies the screen that started it. The caller passes
 * the request string as the first execute argument and, for a chat screen, sets the index through
 * setInedex. sendRequest reads only the reply's State and Msg. On state 1 handleResult picks a
 * callback by the context's Activity type, and on state 0 it toasts the message.
 */
package com.milanix.itime.asyn.game;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameMyPKRecordActivity;
import com.milanix.itime.activity.discover.game.GameVSActivity;
import com.milanix.itime.activity.msg.ChatActivity;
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
 * 放弃PK任务
 *
 */
public class GiveUpTask extends AsyncTask<String, Void, Object> {

	private Context context;
	private BaseApplication app;
	private ProgressDialog dialog;
	/**
	 * Only forwarded to ChatActivity.pkSendMsg; stays 0 unless setInedex is called.
	 */
	private int index;
	/**
	 * On GameMyPKRecordActivity, 1 selects its send field and any other value its accept field; it
	 * is also passed to ChatActivity.pkSendMsg.
	 */
	private int type;
	
	public GiveUpTask(Context context,int type) {
		this.context=context;
		this.type=type;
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
			
			if(result.equals("2")){
				response.setState(2);
			}else{
				JSONObject jo=new JSONObject(result);
				if(!jo.isNull("State")){
					if("1".equals(jo.getString("State"))){
						response.setState(1);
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
		// The dialog is only assigned here, so on a new task this check always passes and the
		// dialog is shown.
		if(dialog==null){
			dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setContentView(ToastUtil.getView(context,"正在处理，请稍候..."));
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
			// Branches are tried in order and only the first matching Activity type that is not
			// finishing gets a callback; the dialog is dismissed in every state 1 case.
			if((context!=null&&context instanceof GameMyPKRecordActivity)&&!((Activity) context).isFinishing()){
				if(type==1){
					((GameMyPKRecordActivity)context).send.successGiveUp();
				}else{
					((GameMyPKRecordActivity)context).accept.successGiveUp();
				}
			}else if((context!=null&&context instanceof GameVSActivity)&&!((Activity) context).isFinishing()){
				((GameVSActivity)context).GiveUpSuccess();
			}else if((context!=null&&context instanceof ChatActivity)&&!((Activity) context).isFinishing()){
				((ChatActivity)context).pkSendMsg(index, type);
			}
			ToastUtil.dismissDialog(dialog);
		}else if(result.getState()==0){
			ToastUtil.toastGolbalMsg(context, result.getMsg());
			ToastUtil.dismissDialog(dialog);
		}
	}

	/**设置索引*/
	public void setInedex(int index) {
		// Must run before onPostExecute to take effect, since handleResult reads index on the UI
		// thread.
		this.index=index;
	}

}
