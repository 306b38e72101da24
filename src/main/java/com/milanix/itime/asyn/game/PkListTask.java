/*
 * Loads the user's PK record list from the game server and fills one of the two lists on
 * GameMyPKRecordActivity. The task sends its type in the request and stores the returned score in
 * the shared BaseApplication. It converts each PKList entry into a PkGameResult with parseAtMe.
 * handleResult calls failupdate on the chosen list whatever the state, then on success hands it
 * the collected list, or on failure toasts the message.
 */
package com.milanix.itime.asyn.game;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.GameMyPKRecordActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.dynamic.PkGameResult;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取PK记录列表异步
 *
 */
public class PkListTask extends AsyncTask<String, Void, Object> {

	private Context context;
	private BaseApplication app;
	/**
	 * Sent to the server and also used to pick the list: 1 selects the activity's send field, any
	 * other value its accept field.
	 */
	private int type;
	/**
	 * Filled on the worker thread and handed to updateList as the same list object.
	 */
	private List<PkGameResult> pkList = new ArrayList<PkGameResult>();
	
	public PkListTask(Context context,int type) {
		this.context=context;
		app=(BaseApplication) context.getApplicationContext();
		this.type=type;
	}

	@Override
	protected Object doInBackground(String... params) {
		return loadPkList(params);
	}
	protected BaseResponse loadPkList(String... params) {
		BaseResponse response=new BaseResponse();
		try{
			DebugLog.write("request=", "9006,"+type);
			String data=CryptoUtil.encrypt("9006,"+type, app.getNewKey());
			List pairs=new ArrayList();
			pairs.add(new BasicNameValuePair("Data", data));
			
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
							app.setScore(bo.optInt("MyScore", 0));
							// getJSONArray throws if PKList is missing or not an array, so that
							// Body ends as state 0; entries parsed before a failure stay in pkList
							// but are not delivered.
							JSONArray ja=bo.getJSONArray("PKList");
							for (int i=0;i<ja.length();i++) {
								pkList.add(parseAtMe(ja.getJSONObject(i)));
							}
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
		// instanceof is false for a null context, so no separate null check is needed here.
		if((context instanceof GameMyPKRecordActivity)&&!((Activity) context).isFinishing()){
			if(type==1){
				((GameMyPKRecordActivity)(context)).send.failupdate();
			}else{
				((GameMyPKRecordActivity)(context)).accept.failupdate();
			}
		}
		if(result.getState()==1){
			if(context instanceof GameMyPKRecordActivity&&!((Activity) context).isFinishing()){
				if(type==1){
					((GameMyPKRecordActivity)(context)).send.updateList(pkList);
				}else{
					((GameMyPKRecordActivity)(context)).accept.updateList(pkList);
				}
			}
		}else if(result.getState()==0){
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}

	/**
	 * 得到PK结果
	 */
	public static PkGameResult parseAtMe(JSONObject jo) throws JSONException{
		PkGameResult result=new PkGameResult();
		// Missing fields default to 0 or an empty string, except OtherSex and OtherLv, which
		// default to 1; an entry of {"PKID":7} yields PKID 7, sex 1, level 1 and zero results and
		// score.
		result.setPKId(jo.optInt("PKID", 0));
		result.setOtherUid(jo.optInt("OtherUid", 0));
		result.setOtherJid(jo.optString("OtherJid", ""));
		result.setOtherHeader(jo.optString("OtherHeadPic", ""));
		result.setOtherName(jo.optString("OtherNickName", ""));
		result.setOtherSex(jo.optInt("OtherSex", 1));
		result.setOtherLevel(jo.optInt("OtherLv", 1));
		result.setMyResult(jo.optInt("MyResult", 0));
		result.setOtherResult(jo.optInt("OtherResult", 0));
		result.setOtherScore(jo.optInt("OtherScore", 0));
		return result;
	}
}
