/*
 * Runs the payment call for a PayOrderTask off the UI thread, built from the task's context and
 * handler. It posts the string returned by pay(task.payUrl) to the task's handler as message what
 * 2, where PayResultHandler parses it.
 */
package com.milanix.itime.asyn.net;

import android.app.Activity;
import android.os.Message;

import com.alipay.android.app.sdk.a_2;
import com.milanix.lib.util.DebugLog;

/**
 * 功能描述:支付宝线程
 */
class AlipayThread extends Thread {
	
	final PayOrderTask task;


	AlipayThread(PayOrderTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		a_2 alipay = new a_2((Activity) task.context,task.handler);//初始化
        String result = alipay.pay(task.payUrl);
        DebugLog.i("result = " + result);
        Message msg = new Message();
        msg.what = 2;
        msg.obj = result;
        task.handler.sendMessage(msg);
	}
}
