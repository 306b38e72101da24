/*
 * Sends a PK request for one target and PK index to the game URL on a background thread, then
 * reports the outcome to the GameVSActivity that started it. The worker step copies four values
 * from the reply Body into fields, and the UI step reads them back, so those fields carry data
 * from doInBackground to onPostExecute. The reply becomes a BaseResponse: state 1 is success,
 * state 0 is failure with a message, and state 2 is a raw "2" reply. Only states 1 and 0 lead to
 * further UI work.
 */
package com.milanix.itime.asyn.game;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameVSActivity;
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
 * 发送PK请求
 */
public class PkRequestTask extends AsyncTask<String,Void, BaseResponse> {
	/**
	 * Set once by the constructor and joined into the request text. For example, target 15 and
	 * index 3 give "9001,15,3".
	 */
	private int targetId;
	private int pkIndex;
	/**
	 * Filled from the reply Body only on state 1, with 0 used for any missing key, then passed to
	 * SendPkSuccess together with the three fields below.
	 */
	private int pkId;
	private int winUser;
	private int winScore;
	private int userScore;

	private Context context;
	private BaseApplication app;

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestPk(params);
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handlePkResult((BaseResponse)result);
	}

	public PkRequestTask(Context context,int targetId,int pkIndex) {
		this.context = context;
		this.targetId=targetId;
		this.pkIndex=pkIndex;
		app = (BaseApplication) context.getApplicationContext();
	}

	/**
	 * The params are ignored, because the payload comes from the fields. Any exception, such as
	 * malformed JSON, becomes state 0 with the generic error string.
	 */
	protected BaseResponse requestPk(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			//请求数据
			DebugLog.write("request=","9001,"+targetId+","+pkIndex );
			String data = CryptoUtil.encrypt("9001,"+targetId+","+pkIndex, app.getNewKey());
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("Data", data));
			String res = ServerClient.getResult(pm, app.getGameUrl(), context,null);
			// A bare "2" is not JSON, so it is checked before parsing and passed on as state 2.
			if(res.equals("2")){
				response.setState(2);
			}else{
				JSONObject jsonObject = new JSONObject(res);
				// 获取返回状态
				if (!jsonObject.isNull("State")) {
					String s = jsonObject.getString("State");
					if ("1".equals(s)) {
						response.setState(1);
						// 解析JSON
						if (!jsonObject.isNull("Body")) {
							JSONObject sub = new JSONObject(jsonObject.getString("Body"));
								pkId=sub.optInt("PKID", 0);
								winUser=sub.optInt("WinUser", 0);
								winScore=sub.optInt("WinScore", 0);
								userScore=sub.optInt("UserScore", 0);
						}
					} else {
						response.setState(0);
						// getString throws if Msg is absent, so the catch block supplies the
						// generic message instead.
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

	protected void handlePkResult(BaseResponse response) {
		// The bottom buttons are re-enabled for every state, including 2, before the branch runs.
		super.onPostExecute(response);
		//恢复底部按钮
		((GameVSActivity)context).setBottomBtnEnabled(true);
		
		if (response.getState() == 1) {
			// The callback runs only while the activity is still alive, so a finishing screen gets
			// no update.
			if (context != null && context instanceof GameVSActivity&& !((Activity)context).isFinishing()) {
				((GameVSActivity)context).SendPkSuccess(pkIndex,pkId,winUser,winScore,userScore);
			}
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

}
