/*
 * Handles the want button on the web view page. With no network it shows a toast and stops. If the
 * page already has a want with a positive id, a dialog shows its name, funded percentage and
 * remaining price, and OK gives the want up. Otherwise PublishWantTask starts with 8001 and the
 * goods id.
 */
package com.milanix.itime.activity.my;

import android.annotation.SuppressLint;
import android.view.View;

import com.milanix.itime.R;
import com.milanix.itime.asyn.request.PublishWantTask;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.ToastUtil;

class WantClickListener implements View.OnClickListener {
	final WebViewtActivity activity;

	WantClickListener(final WebViewtActivity outer) {
		activity = outer;

	}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View view) {
			if (!NetworkUtil2.isHasNetWork(activity.context)) {
				ToastUtil.toastGolbalMsg(
						activity.context,
						activity.context.getResources().getString(
								R.string.app_nonetwork));
				return;
			}
			if (activity.iWant != null && activity.iWant.getIwantId() > 0) {
				final ControlDialog changeDialog = new ControlDialog(
						activity.context, R.style.DialogControl, 0.8, -1f);
				changeDialog.setTitle("提示");
				// The percentage is support times 100 divided by the total, e.g. 30 of 120 gives
				// 25. The second figure is total minus support, which here is 90.
				changeDialog.showChangeWant(activity.iWant.getWantName(), activity.iWant
						.getSupportPrice()
						* 100 / activity.iWant.getTotalPrice(), activity.iWant
						.getTotalPrice()
						- activity.iWant.getSupportPrice());
				changeDialog.setOkText("确定");
				changeDialog.setCancelText("取消");
				changeDialog.setBackgroud(R.drawable.dialog_orange_bg);
				changeDialog.setSureColor(R.drawable.txt_dialog_sure_orange);
				// The OK listener gets this listener to reach the activity's current want, plus
				// the dialog so it can close it.
				changeDialog.setOkListner(new WantChangeOkListener(this,changeDialog));
				changeDialog.show();
			} else {
				
				new PublishWantTask(activity.context)
						.execute("8001," + activity.goods.getGoodsId());
			}

		}
	}
