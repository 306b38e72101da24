/*
 * Handles the payment result string that AlipayThread posts, on the looper of the thread that
 * created the task. Messages with what 1 or 2 parse the semicolon-separated result into JSON. A
 * resultStatus of 9000 counts as success: for business type 1 it finishes the activity, and for
 * type 2 it raises the app's big ticket count by the two task values and refreshes
 * MyWalletActivity. Any other status shows the memo in a dialog.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.milanix.itime.R;
import com.milanix.itime.activity.my.MyWalletActivity;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.alipay.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:支付宝回调处理
 */
class PayResultHandler extends Handler{
	

final PayOrderTask task;



	PayResultHandler(PayOrderTask task) {
		this.task = task;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		case 2:
				try {
					String resultInfo = (String) msg.obj;
					PayResult payResult = new PayResult(resultInfo);
					JSONObject json = payResult.string2JSON(resultInfo, ";");
					String result = json.getString("resultStatus");// 返回状态码
					// Drops the first and last characters before comparing, so the status must be
					// wrapped by exactly one character on each side to match 9000; the memo below
					// is trimmed the same way.
					result = result.substring(1, result.length() - 1);
					if (result.equals("9000")) {
						payResult.checkSign();
						if (task.order.getBusinessType() == 1){
							String total_fee = payResult.getTotal_fee();
							TextUtils.isEmpty(total_fee);
							if(task.context != null){
								((Activity)task.context).finish();
							}
						} else if(task.order.getBusinessType() == 2){//充值
							if(task.context != null && task.context instanceof MyWalletActivity && !((MyWalletActivity) task.context).isFinishing()){
								// Adds both task values to the stored count, e.g. a count of 10
								// with values "5" and "2" becomes 17, before the wallet screen
								// refreshes.
								task.app.setBigTicket(task.app.getBigTicket() + Integer.valueOf(task.values[0]) + Integer.valueOf(task.values[1]));
								((MyWalletActivity)task.context).refreshAll();
							}
						} 
						// Shown for every 9000 result, including business types other than 1 and
						// 2.
						ToastUtil.toastGolbalMsg(task.context, "充值成功");
					} else {
						String msg1 = json.getString("memo");
						msg1 = msg1.substring(1, msg1.length() - 1);
						new ControlDialog(task.context, R.style.DialogControl, 0.8, -1.0).showOkMsg("支付宝提示", msg1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			break;
		}
	}
}
