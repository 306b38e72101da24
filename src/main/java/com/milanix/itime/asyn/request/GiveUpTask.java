/*
 * Sends one encrypted request string to the dream URL under a progress dialog the user cannot
 * cancel, and reports whether the server accepted it. sendRequest runs on the background thread
 * and reduces the JSON reply to state 1, state 0 with a message, or state 2 for the literal reply
 * "2". handleResult then runs on the UI thread and calls the success hook of the first matching
 * caller type among four activities. Only the first two of those also get the "已放弃" toast.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.FabuWantActivity;
import com.milanix.itime.activity.main.IWantDetailActivity;
import com.milanix.itime.activity.my.MyIwantListActivity;
import com.milanix.itime.activity.my.WebViewtActivity;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
*
* 类描述：
* 放弃心愿
* 
*
*/
public class GiveUpTask extends AsyncTask<String, Void, BaseResponse> {

	private BaseApplication app;
	private Context context;
	private ProgressDialog progressDialog;
	
	public GiveUpTask(Context context) {
		super();
		this.context = context;
		app = (BaseApplication) context.getApplicationContext();
	}
	

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// An AsyncTask instance runs once, so this check finds the field null on every execution
		// and the dialog is always built.
		if(progressDialog==null){
			progressDialog = new ProgressDialog(context);
			progressDialog.setIndeterminate(true);
			// Not cancelable, so it stays up until handleResult dismisses it for state 1 or 0.
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setContentView(ToastUtil.getView(context,"正在处理，请稍候..."));
		}
	}

	protected BaseResponse sendRequest(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			DebugLog.write("request=", params[0]);
			String content = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("Data", content));
			String result = ServerClient.getResult(nameValuePairs,
					app.getDreamUrl(), context,progressDialog);
			// State 2 matches neither branch of handleResult, so no toast appears and the dialog
			// is not dismissed here.
			if (result.equals("2")) {
				response.setState(2);
			} else {
				JSONObject resp = new JSONObject(result);
				if (!resp.isNull("State")) {
					// getString also yields "1" for a numeric State of 1, so both forms count as
					// success. Any body in the reply is ignored.
					if ("1".equals(resp.getString("State"))) {
						response.setState(1);
					} else {
						response.setState(0);
						response.setMsg(resp.getString("Msg"));
					}
				} else {
					response.setState(0);
					response.setMsg(context.getResources().getString(
							R.string.req_msg_erro));
				}
			}
		} catch (Exception e) {
			// Any failure ends here as state 0 with the generic error string, including network
			// errors, malformed JSON, or a failure reply without Msg.
			e.printStackTrace();
			response.setState(0);
			response.setMsg(context.getResources().getString(
					R.string.req_msg_erro));
		}
		return response;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(BaseResponse result) {
		super.onPostExecute(result);
		handleResult(result);
	}
	
	@Override
	protected BaseResponse doInBackground(String... params) {
		return sendRequest(params);
	}
	
	/**
	 * 
	 * 方法描述：	根据返回值显示对应操作
	 * 父类参数：@param response
	 * 返回类型：void
	 */
	protected void handleResult(BaseResponse response) {
		if (response.getState() == 1) {
			// The checks run in order and stop at the first match. A context of none of these
			// types, or a finishing activity, gets no callback and no toast, but the dialog is
			// still dismissed below.
			if(context!=null && context instanceof IWantDetailActivity && !((Activity) context).isFinishing()){
				((IWantDetailActivity)context).successGiveUp();
				ToastUtil.toastGolbalMsg(context, "已放弃");
			}else if(context!=null && context instanceof FabuWantActivity && !((Activity) context).isFinishing()){
				((FabuWantActivity)context).successGiveUp();
				ToastUtil.toastGolbalMsg(context, "已放弃");
			}else if(context!=null && context instanceof WebViewtActivity && !((Activity) context).isFinishing()){
				((WebViewtActivity)context).successGiveUp();
			}else if(context!=null && context instanceof MyIwantListActivity && !((Activity) context).isFinishing()){
				((MyIwantListActivity)context).SuccessGiveUp();
			}
			ToastUtil.dismissDialog(progressDialog);
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(progressDialog);
		} 
	}


}
