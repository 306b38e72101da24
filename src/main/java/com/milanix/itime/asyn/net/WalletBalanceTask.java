/*
 * Reads or converts the user's wallet balance behind a progress dialog. The constructor's type
 * picks the request. Type 1 sends a fixed balance query to the account URL, type 2 sends a
 * conversion request with the caller's parameter to the trade URL, and any other value skips the
 * network and yields state 2. On success the reply's Body updates the big ticket, small ticket and
 * score counts on the application object. handleResult then refreshes MyWalletActivity or
 * PKHallActivity.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.discover.game.PKHallActivity;
import com.milanix.itime.activity.my.MyWalletActivity;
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
 * 功能描述：获取钱包余额
 */
public class WalletBalanceTask extends AsyncTask<String, Integer, BaseResponse>{

	private Context context;
	private ProgressDialog dialog;
	private BaseApplication app;
	/**
	 * 1 selects the balance query and 2 the conversion; it also picks the dialog text in
	 * onPreExecute.
	 */
	private int type;

	public WalletBalanceTask(Context context,int type) {
		super();
		this.context = context;
		this.type = type;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Only type 2 shows the conversion text; every other type shows the balance text.
		if(type == 2) {
			dialog.setContentView(ToastUtil.getView(context, "正在转换余额..."));
		} else  {
			dialog.setContentView(ToastUtil.getView(context, "正在获取账户余额..."));
		}
	}

	/**
	 * 请求服务器
	 * @param params 转换请求参数
	 */
	protected BaseResponse requestBalance(String... params){
		BaseResponse baseResponse = new BaseResponse();
		try{
			String response;
			if (type == 1) {
				String request = "2004";
				DebugLog.write("request=", request);
				String encryptMsg = CryptoUtil.encrypt(request, app.getNewKey());
				List<NameValuePair> params_ = new ArrayList<NameValuePair>();
				params_.add(new BasicNameValuePair("Data", encryptMsg));
				response = ServerClient.getResult(params_, app.getAccUrl(), context, dialog);
			} else if (type == 2) {//4014
				// The caller's first parameter is appended after a comma, e.g. "300" gives
				// "4014,300", so params[0] must be present for type 2.
				String request = "4014," + params[0].toString();
				DebugLog.write("request=", request);
				String encryptMsg = CryptoUtil.encrypt(request, app.getNewKey());
				List<NameValuePair> params_ = new ArrayList<NameValuePair>();
				params_.add(new BasicNameValuePair("Data", encryptMsg));
				response = ServerClient.getResult(params_, app.getTradeUrl(), context, dialog);
			} else {
				// Unknown types are mapped to state 2 without any request, and handleResult has no
				// branch for state 2.
				response = "2";//出错
			}
			
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					String state = json.getString("State");
					if ("1".equals(state)) {
						baseResponse.setState(1);
						if(!json.isNull("Body")){
							JSONObject jsonObject = new JSONObject(json.getString("Body"));
							// Absent fields default to 0, so a Body without BlowTimes resets the
							// stored big ticket count to 0.
							app.setBigTicket(jsonObject.optInt("BlowTimes",0));
							app.setSmallTicket(jsonObject.optInt("SysGiveBlowTimes",0));
							app.setScore(jsonObject.optInt("PKScore", 0));
						}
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
		if (response.getState() == 1) {//更新余额
			ToastUtil.dismissDialog(dialog);
			// Only the first matching activity that is not finishing is refreshed, after the
			// dialog is dismissed.
			if(context instanceof MyWalletActivity && !((Activity) context).isFinishing()){
				((MyWalletActivity) context).refreshMoney();
			} else if (context instanceof PKHallActivity && !((Activity) context).isFinishing()){
				((PKHallActivity) context).updateView();
			}
		} else if (response.getState() == 0) {
			 ToastUtil.dismissDialog(dialog);
			 ToastUtil.toastGolbalMsg(context, response.getMsg());
		}
	}

	@Override
	protected BaseResponse doInBackground(String... params) {
		return requestBalance(params);
	}

}
