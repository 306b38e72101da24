/*
 * Fetches the current user's experience and task status from the account endpoint and hands it to
 * a RewardTaskActivity host. doInBackground sends the encrypted command "2006" as the "Data"
 * parameter. On State "1" it parses Body into an ExperienceStatus and writes it straight into the
 * host's task field. onPostExecute then calls the host's updateDate to display it, or toasts the
 * error on state 0. The host must be a RewardTaskActivity, because the background step casts to
 * it.
 */
package com.milanix.itime.asyn.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.RewardTaskActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.dynamic.ExperienceStatus;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardTaskLoader extends AsyncTask<String, Integer, BaseResponse> {

	private Context context;

	private BaseApplication app;

	private int retryCount;

	private int pendingCount;

	public RewardTaskLoader(Context context) {
		this.context = context;
		app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected BaseResponse doInBackground(String... args) {
		BaseResponse out = new BaseResponse();
		// The log shows the command and the user ID, but only "2006" is encrypted and sent, and
		// the args are not read.
		DebugLog.write("request=", "2006," + app.getUserID());
		try {
			String Data = CryptoUtil.encrypt("2006", app.getNewKey());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Data", Data));
			String json = ServerClient.getResult(params, app.getAccUrl(),
					context, null);
			JSONObject jsonRoot = new JSONObject(json);
			// With a missing or null State, doInBackground sets neither a state nor a message
			// here.
			if (!jsonRoot.isNull("State")) {
				if ("1".equals(jsonRoot.getString("State"))) {
					out.setState(1);
					// A success without a Body still sets state 1 and leaves the host's task as it
					// was.
					if (!jsonRoot.isNull("Body")) {
						JSONObject object = new JSONObject(jsonRoot.getString("Body"));
						((RewardTaskActivity)context).task = parseRewardTask(object);
					}
				} else {
					out.setState(0);
					out.setMsg(jsonRoot.getString("Msg"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			out.setState(0);
			out.setMsg(context.getResources().getString(R.string.req_msg_erro));
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			out.setState(0);
			out.setMsg(context.getResources().getString(R.string.req_msg_erro));
		} catch (IOException e) {
			e.printStackTrace();
			out.setState(0);
			out.setMsg(context.getResources().getString(R.string.req_msg_erro));
		} catch (JSONException e) {
			e.printStackTrace();
			out.setState(0);
			out.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return out;
	}
	

	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		if(context instanceof RewardTaskActivity){
			((Activity) context).isFinishing();
		}
		// updateDate runs for every state-1 result, including one that had no Body, but only while
		// the host is still running.
		if (result.getState() == 1) {
			if (context instanceof RewardTaskActivity && !((Activity)context).isFinishing()) {
				((RewardTaskActivity)context).updateDate();
			}
		} else if (result.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, result.getMsg());
		}
	}
	
	private ExperienceStatus parseRewardTask(JSONObject o)
			throws JSONException {
		ExperienceStatus task = new ExperienceStatus();
		
		// Every field is read with optInt, so a missing or non-numeric key takes the default
		// instead of throwing.
		task.setDataCompletion(o.optInt("DataCompletion",0));
		
		task.setSignDays(o.optInt("SignDays",0));
		
		task.setIsSign(o.optInt("IsSign", 0));
		
		task.setExperienceSign(o.optInt("ExperienceSign",0));
		
		task.setExperienceTopic(o.optInt("ExperienceTopic",0));
		
		// ExperienceComment alone defaults to 1 when absent; every other field here defaults to 0.
		task.setExperienceComment(o.optInt("ExperienceComment",1));
		
		task.setExperienceBlow(o.optInt("ExperienceBlow",0));
		
		task.setExperienceInvite(o.optInt("ExperienceInvite",0));
		
		task.setExperienceFirstRecharge(o.optInt("ExperienceFirstRecharge",0));

		return task;
	}
}
