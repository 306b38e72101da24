/*
 * Submits user feedback to the additive endpoint behind a progress dialog and closes the screen on
 * success. sendFeedback runs in the background. It sends FeedbackInfo.toString() as the "Data"
 * field without the encryption step the other tasks use, and maps the JSON reply to a
 * BaseResponse. handleResult then either finishes the activity and shows the success toast, or
 * dismisses the dialog and toasts the server's message.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.model.profile.FeedbackInfo;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能描述：用户反馈任务
 */
public class FeedbackTask extends AsyncTask<FeedbackInfo, Integer, BaseResponse>{

	private Context context;
	private BaseApplication app;
	private ProgressDialog dialog;
	
	public FeedbackTask(Context context) {
		super();
		this.context = context;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		// Unlike the other dialogs here, touching outside is not disabled, so the user can dismiss
		// it while the request continues.
		dialog.setCancelable(true);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "正在提交，请稍候..."));
	}

	/**
	 * 请求服务器
	 * @param info 反馈信息
	 */
	protected BaseResponse sendFeedback(FeedbackInfo... info){
		BaseResponse baseResponse = new BaseResponse();
		try{
			// Only the first FeedbackInfo is sent, and its toString output is the whole payload.
			String request = info[0].toString();
			DebugLog.write("request=", request);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Data", request));
			String response = ServerClient.getResult(params, app.getAdditiveUrl(), context, dialog);
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					String state = json.getString("State");
					if ("1".equals(state)) {
						baseResponse.setState(1);
						// A fixed success text replaces any server message and is toasted after
						// the activity is finished.
						baseResponse.setMsg("反馈成功");
					} else {
						baseResponse.setState(0);
						baseResponse.setMsg(json.getString("Msg"));
					}
				} else {
					baseResponse.setState(0);
					baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			baseResponse.setState(0);
			baseResponse.setMsg(context.getResources().getString(R.string.req_msg_erro));
		}
		return baseResponse;
	}
	
	@Override
	protected void onPostExecute(BaseResponse response) {
		handleResult(response);
	}

	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {//反馈成功
			((Activity) context).finish();
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		} else if (response.getState() == 0) {
			ToastUtil.dismissDialog(dialog);
			ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

	@Override
	protected BaseResponse doInBackground(FeedbackInfo... params) {
		return sendFeedback(params);
	}

}
