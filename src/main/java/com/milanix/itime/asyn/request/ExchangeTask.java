/*
 * Posts an exchange request built by the caller to the dream URL behind a progress dialog that
 * cannot be cancelled, then reports success to IWantDetailActivity. The exchange type given to the
 * constructor is never sent to the server. It only chooses the callback argument and which success
 * toast appears. Failures toast the server's Msg or the generic error, and both outcomes close the
 * dialog.
 */
package com.milanix.itime.asyn.request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.IWantDetailActivity;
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
 * Each instance handles one exchange, because an AsyncTask can be executed only once.
 */
public class ExchangeTask extends AsyncTask<Object,Void, BaseResponse> {

	private Context context;
	private BaseApplication app;
	/**
	 * A value of 1 selects the goods-exchange success string. Any other value selects the second
	 * success string.
	 */
	private int exchangeType;
	private ProgressDialog dialog;

	@Override
	protected BaseResponse doInBackground(Object... params) {
		// The copy into String[] fails with ArrayStoreException if a non-String argument is
		// passed.
		return requestExchange(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onPostExecute(BaseResponse result) {
		handleExchangeResult((BaseResponse)result);
	}

	public ExchangeTask(Context context,int exchangeType) {
		this.context = context;
		this.exchangeType=exchangeType;
		app = (BaseApplication) context.getApplicationContext();
	}

	protected BaseResponse requestExchange(String... params) {
		BaseResponse response = new BaseResponse();
		try {
			//请求数据
			DebugLog.write("request=", params[0]);
			// The caller must supply the whole plaintext request in params[0], since nothing is
			// added to it here.
			String data = CryptoUtil.encrypt(params[0], app.getNewKey());
			List<NameValuePair> pm = new ArrayList<NameValuePair>();
			pm.add(new BasicNameValuePair("Data", data));
			String res = ServerClient.getResult(pm, app.getDreamUrl(), context, dialog);
			// A raw "2" reply becomes state 2 without any parsing, and handleExchangeResult
			// ignores that state.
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

	protected void handleExchangeResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {
			// 处理界面
			if (context != null && context instanceof IWantDetailActivity&& !((Activity)context).isFinishing()) {
				((IWantDetailActivity)context).successExchang(exchangeType);
				if(exchangeType==1){
					ToastUtil.toastGolbalMsg(context, context.getResources().getString(R.string.asyn_exgoods_suss));
				}else{
					ToastUtil.toastGolbalMsg(context, context.getResources().getString(R.string.asyn_notisorpt_suss));
				}
			} 
			// Dismissal sits outside the activity check, so the dialog closes even when the screen
			// is finishing.
			ToastUtil.dismissDialog(dialog);
		} else if (response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		} 
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A new dialog is built on every run and shown before the background work starts, which is
		// why ServerClient receives a non-null dialog.
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setContentView(ToastUtil.getView(context, "正在处理，请稍候..."));
	}

}
