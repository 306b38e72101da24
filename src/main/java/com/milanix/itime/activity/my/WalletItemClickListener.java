/*
 * Starts a wallet recharge once a payment method is picked. Position 0 sends a RechargeMessage
 * with first value 1. Position 1 sends one with 2, but only after checking that the installed
 * WeChat app supports payment. Both paths hand the message and the selected recharge item to
 * PayOrderTask.
 */
package com.milanix.itime.activity.my;

import android.view.View;
import android.widget.AdapterView;

import com.milanix.itime.R;
import com.milanix.itime.asyn.net.PayOrderTask;
import com.milanix.itime.message.recharge.RechargeMessage;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

class WalletItemClickListener implements AdapterView.OnItemClickListener {
	final MyWalletActivity activity;

	WalletItemClickListener(final MyWalletActivity activity) {
		this.activity=activity;
	}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The method dialog closes and the choice is stored even when the checks below stop
			// the request.
			activity.methodDialog.dismiss();
			activity.defaultIndex = position;
			if (!NetworkUtil2.isHasNetWork(activity.context)) {
				ToastUtil.toastGolbalMsg(activity.context, activity.getResources().getString(
						R.string.app_nonetwork));
				return;
			}
			// A showing progress dialog means an order is already being generated, so another tap
			// does not start a second one.
			if (activity.progressDialog.isShowing())
				return;
			if (activity.defaultIndex == 0) {
				activity.progressDialog.show();
				activity.progressDialog.setContentView(ToastUtil.getView(activity.context, "正在生成订单，请稍候..."));
				RechargeMessage rechage = new RechargeMessage(
						1, activity.selectedMoney, 2);
				PayOrderTask task = new PayOrderTask(activity.context,
						activity.progressDialog);
				// selectedIndex, not the tapped position, picks the recharge item; the position
				// only chooses the payment method.
				task.setValue(activity.rechargeItems.get(activity.selectedIndex));
				task.execute(rechage);
			} else if (activity.defaultIndex == 1) {
				IWXAPI api = WXAPIFactory.createWXAPI(activity.context,
						"YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
				// getWXAppSupportAPI gives the installed WeChat API level. Below this threshold, a
				// notice that the device does not support WeChat payment is shown instead of
				// placing an order.
				boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
				if (!isPaySupported) {
					new ControlDialog(activity.context, R.style.DialogControl, 0.8, -1f)
							.showOkMsg("提示", "当前设备环境不支持微支付功能");
					return;
				}else{
					activity.progressDialog.show();
					activity.progressDialog.setContentView(ToastUtil.getView(activity.context, "正在生成订单，请稍候..."));
					RechargeMessage rechage = new RechargeMessage(
							2, activity.selectedMoney, 2);
					PayOrderTask task = new PayOrderTask(activity.context,
							activity.progressDialog);
					task.setValue(activity.rechargeItems.get(activity.selectedIndex));
					task.execute(rechage);
				}
			}
		}
	}
