/*
 * Places a recharge order with the trade endpoint and then starts the matching payment client.
 * requestPayOrder encrypts the RechargeMessage and posts it. On success it stores either the
 * decoded Alipay order URL in payUrl or a filled PayReq for WeChat Pay. handleResult then either
 * starts an AlipayThread, which reads context, handler and payUrl from this task, or registers
 * with the WeChat API and sends the PayReq. PayResultHandler later reads order, context, app and
 * values from the same task, so setValue has to run before a type 2 Alipay result arrives.
 */
package com.milanix.itime.asyn.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.dto.BaseResponse;
import com.milanix.itime.message.recharge.RechargeMessage;
import com.milanix.lib.util.CryptoUtil;
import com.milanix.lib.util.DebugLog;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 功能描述：充值下单
 */
public class PayOrderTask extends AsyncTask<RechargeMessage, Integer, BaseResponse>{
	/**
	 * Compared with order.getRechargeType(); any other type gets no payment data and no client
	 * call.
	 */
	private static final int RECHARGE_ALIPAY = 1;//支付宝充值
	private static final int RECHARGE_WECHAT = 2;//微信充值
	/**
	 * Left package-private, like app, order, payUrl, handler and values, because AlipayThread and
	 * PayResultHandler read them directly from this task.
	 */
	Context context;
	private ProgressDialog dialog;
	BaseApplication app;
	/**充值信息*/
	RechargeMessage order;
	/**微信支付请求*/
	private PayReq payReq;
	/**支付宝请求*/
	String payUrl = "";
	/**支付结果对象*/
	Handler handler = new PayResultHandler(this);
	/**
	 * Two numeric strings that PayResultHandler parses with Integer.valueOf and adds to the big
	 * ticket count after a successful recharge.
	 */
	String[] values;
	
	
	@Override
	protected BaseResponse doInBackground(RechargeMessage... params) {
		return requestPayOrder(params);
	}
	
	@Override
	protected void onPostExecute(BaseResponse response) {
		handleResult(response);
	}

	/**
	 * A caller may pass an existing dialog; passing null makes onPreExecute build a non-cancelable
	 * one.
	 */
	public PayOrderTask(Context context,ProgressDialog dialog) {
		super();
		this.context = context;
		this.dialog = dialog;
		this.app = (BaseApplication) this.context.getApplicationContext();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
		}
		// Skips showing and re-setting the content of a passed-in dialog that is already visible.
		if (!dialog.isShowing()) {
			dialog.show();
			dialog.setContentView(ToastUtil.getView(context, "正在生成订单，请稍候..."));
		}
	}
	
	/**
	 * 请求支付订单
	 * @param entity 充值信息
	 */
	protected BaseResponse requestPayOrder(RechargeMessage... entity){
		BaseResponse baseResponse = new BaseResponse();
		// Assigned before the try, so handleResult and PayResultHandler can read the recharge type
		// whatever happens in the request.
		order = entity[0];
		try{
			DebugLog.write("request=", order.toString());
			String encryptMsg = CryptoUtil.encrypt(order.toString(), app.getNewKey());
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("Data", encryptMsg));
			String response = ServerClient.getResult(params, app.getTradeUrl(), context, dialog);
			if (response.equals("2")) {
				baseResponse.setState(2);
			} else {
				JSONObject json = new JSONObject(response);
				if (!json.isNull("State")) {
					String state = json.getString("State");
					if ("1".equals(state)) {
						baseResponse.setState(1);
						if (!json.isNull("Body")) {
							JSONObject body = new JSONObject(json.getString("Body"));
							if(order.getRechargeType() == RECHARGE_ALIPAY){//支付宝
								// The URL-encoded OrderUrl is decoded, e.g. "a%3Db" becomes "a=b";
								// a missing OrderUrl leaves payUrl empty.
								payUrl = URLDecoder.decode(body.optString("OrderUrl","")) ;
							}
							else if(order.getRechargeType() == RECHARGE_WECHAT){//微信
								// WzfPara is itself a JSON string, and each PayReq field defaults
								// to empty when its key is absent.
								JSONObject wx = new JSONObject(body.getString("WzfPara"));
								payReq = new PayReq();
								payReq.appId = wx.optString("appid","");
								payReq.partnerId = wx.optString("partnerid","");
								payReq.prepayId = wx.optString("prepayid","");
								payReq.nonceStr = wx.optString("noncestr","");
								payReq.timeStamp = wx.optString("timestamp","");
								payReq.packageValue = wx.optString("package","");
								payReq.sign = wx.optString("sign","");
							}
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
	/**
	 * 处理请求结果
	 *@param response
	 */
	protected void handleResult(BaseResponse response) {
		super.onPostExecute(response);
		if (response.getState() == 1) {
			if(order.getRechargeType() == RECHARGE_ALIPAY){
				try {
					// The payment call runs on the new thread; only a failure to create or start
					// it reaches the catch, and the dialog is dismissed either way.
					AlipayThread payThread = new AlipayThread(this);
					payThread.start();
				} catch (Exception e) {
					ToastUtil.toastGolbalMsg(context, R.string.remote_call_failed);
				} finally{
					ToastUtil.dismissDialog(dialog);
				}
			} else if(order.getRechargeType() == RECHARGE_WECHAT){
				// The app is registered with the WeChat API before sendReq hands over the PayReq
				// built in the background step.
				IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID",false);
				msgApi.registerApp("YOUR_WECHAT_APP_ID");
				msgApi.sendReq(payReq);
				ToastUtil.dismissDialog(dialog);
			}
		} else if(response.getState() == 0) {
			ToastUtil.toastGolbalMsg(context, response.getMsg());
			ToastUtil.dismissDialog(dialog);
		}
	}
	
	public void setValue(String[] values) {
		this.values = values;
	}
}
