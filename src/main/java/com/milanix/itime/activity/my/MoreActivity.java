/*
 * Shows the app name with the stored appVersion, a service phone number, an update-check row and a
 * FAQ row. A red dot on the update row marks that an update URL is stored. The dot is refreshed on
 * every resume and on every broadcast with the action all_boredcase, through a receiver registered
 * in onCreate and unregistered in onDestroy. Tapping the phone number opens a dialog whose OK
 * action is MoreDialPhoneListener, and tapping the update row starts UpdateCheckTask when a
 * network is available.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.login.ConfigTask;
import com.milanix.itime.asyn.request.UpdateCheckTask;
import com.milanix.itime.view.ControlDialog;
import com.milanix.itime.view.MoreLineLay;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class MoreActivity extends Activity implements View.OnClickListener,
		MoreLineLay.ButtonClickListener {
	private LinearLayout leftLayout;
	private TextView titleText;
	private TextView versionText;
	private MoreLineLay updateItem, faqItem;
	private TextView phoneText;
	BaseApplication app;
	/**上下文对象*/
	private Context context;
	/**
	 * Lives from onCreate to onDestroy; the register and unregister calls must stay paired,
	 * because unregistering a receiver that was never registered throws.
	 */
	private UpdateReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		context = this;
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter("all_boredcase");
		registerReceiver(receiver, filter);

		initViews();

	}

	private void initViews() {
		app = (BaseApplication) this.getApplication();
		app.addClearActivity(this);
		titleText = (TextView) this.findViewById(R.id.appheader_lefttxt);
		titleText.setText("关于我们");
		leftLayout = (LinearLayout) this.findViewById(R.id.appheader_left);
		leftLayout.setOnClickListener(this);
		versionText = (TextView) findViewById(R.id.more_txt_version);
		// Html.fromHtml renders the name, a line break and then the version, taken from the
		// appVersion preference, in a small red font.
		versionText.setText(Html.fromHtml("爱时间"
				+ "<br><font color='#ef4152'><small><small><small> Version "
				+ PreferenceUtil.getSharePreferensApp("appVersion", context)
				+ "</br></small></small></small></font>"));

		updateItem = (MoreLineLay) findViewById(R.id.more_update);// 版本更新
		faqItem = (MoreLineLay) findViewById(R.id.more_phone);// 常见问题
		phoneText = (TextView) findViewById(R.id.more_txt_phone); // 服务电话
		updateItem.setTitle("版本更新");
		faqItem.setTitle("常见问题");
		// The phone text is set from the application at once, even when it is empty; in that case
		// ConfigTask is started just below.
		phoneText.setText(app.getServerPhone());
		faqItem.setbackgroung(R.drawable.bg_banner_top);
		updateItem.setbackgroung(R.drawable.bg_banner_all);
		updateItem.setBtnClick(this);
		faqItem.setBtnClick(this);
		phoneText.setOnClickListener(this);
		if (TextUtils.isEmpty(app.getServerPhone())) {
			new ConfigTask(MoreActivity.this).execute("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.more_txt_phone:
			ControlDialog phoneDialog = new ControlDialog(MoreActivity.this,
					R.style.DialogControl, 0.8, -1.0);
			phoneDialog.setTitle("客服电话");
			phoneDialog.setMsg(app.getServerPhone());
			phoneDialog.setOkText("拨打");
			phoneDialog.setCancelText("取消");
			// The listener receives both the activity and the dialog.
			phoneDialog.setOkListner(new MoreDialPhoneListener(this, phoneDialog));
			phoneDialog.show();
			break;
		}
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.more_update:
			// Without a network only a toast is shown and no update check starts.
			if (!NetworkUtil2.isHasNetWork(MoreActivity.this)) {
				ToastUtil.toastGolbalMsg(MoreActivity.this,
						R.string.app_nonetwork);
			} else {
				new UpdateCheckTask(MoreActivity.this).execute("");
			}
			break;
		}
	}

	/**
	 * 刷新更新提示红点
	 */
	private void refreshUpdatePoint() {
		// The dot shows whenever the stored uu_update_appurl value is non-empty, and hides when
		// that value is null or empty.
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUpdate(
				"uu_update_appurl", this))) {
			updateItem.ShowPoint(true);
		} else {
			updateItem.ShowPoint(false);
		}
	}

	private class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshUpdatePoint();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("MoreActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dot is also refreshed on each resume, so it matches the stored value whenever the
        // screen returns, even without a broadcast.
        refreshUpdatePoint();
        MobclickAgent.onPageStart("MoreActivity");
        MobclickAgent.onResume(this);
        FileUtil.writeRecord(MoreActivity.this, "");
    }
}
