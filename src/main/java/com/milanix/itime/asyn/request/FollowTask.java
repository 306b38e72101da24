/*
 * Sends a follow or unfollow request to the account URL and updates whichever of two screens
 * launched it. The caller supplies the request prefix in params[0], and the task appends the
 * action code, so the same value reaches both the server and the UI. PersonalHomeActivity receives
 * successAttent with the action, AttendActivity receives sucNoAttend with no argument, and any
 * other context gets only the toast. A raw "2" reply becomes state 2 and is not handled further.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.my.AttendActivity;
import com.milanix.itime.activity.my.PersonalHomeActivity;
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
 * 关注
 */
public class FollowTask extends AsyncTask<Object, Void, BaseResponse> {
	
	//1,添加关注，2，取消关注
	private int attendAction;
	
	private Context context;
	private BaseApplication app;

	private ProgressDialog dialog;

	@Override
	protected BaseResponse doInBackground(Object... params) {
		// All arguments must be Strings, or the array copy throws before the request is built.
		return requestAttend(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleAttendResult((BaseResponse) result);
	}

	public FollowTask(Context context, int attendAction) {
		this.context = context;
		this.attendAction = attendAction;
		app = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse requestAttend(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			//请求数据
			DebugLog.write("request=",  params[0] + "," + attendAction);
			// The action is appended after a comma. For example, prefix "abc" with action 2 gives
			// "abc,2".
			String data = CryptoUtil.encrypt(params[0] + "," + attendAction, app.getNewKey());
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("Data", data));
			// Follow requests go to the account URL rather than the dream URL used by the other
			// request tasks.
			String res = ServerClient.getResult(pm, app.getAccUrl(), context, dialog);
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
						// A failure reply without Msg makes getString throw, and the catch then
						// supplies the generic message.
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

	protected void handleAttendResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {
			// 处理界面
			if (context != null && context instanceof PersonalHomeActivity&& !((Activity)context).isFinishing()) {
				((PersonalHomeActivity)context).successAttent(attendAction);
			} else if (context != null && context instanceof AttendActivity&& !((Activity)context).isFinishing()) {
				((AttendActivity)context).sucNoAttend();
			} 
			// The toast is chosen by the action alone and is shown even when no activity callback
			// ran. Any value other than 2 counts as a follow.
			if (attendAction == 2) {
				ToastUtil.toastGolbalMsg(context, context.getResources().getString(R.string.asyn_delattend_suss));
			} else {
				ToastUtil.toastGolbalMsg(context, context.getResources().getString(R.string.asyn_addattend_suss));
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
	}

}
