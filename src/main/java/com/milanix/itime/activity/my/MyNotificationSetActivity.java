/*
 * Shows three notification toggles, for the msg, dynamic and pk rows, for the logged-in user. Each
 * switch starts from an app preference keyed by the user id plus a row suffix. Tapping the msg or
 * dynamic row sets its switch from the stored value. Tapping the pk row instead starts a
 * NotificationSetTask, and okNotSet(5) then sets the pk switch from the stored value.
 */
package com.milanix.itime.activity.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.fetch.NotificationSetTask;
import com.milanix.itime.view.SlipButton;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class MyNotificationSetActivity extends Activity implements View.OnClickListener {
	Context context;
	BaseApplication app;
	private LinearLayout headerLeft;
	private TextView headerTitle;
	private RelativeLayout msgLayout;
	private RelativeLayout dynamicLayout;
	private RelativeLayout pkLayout;
	private SlipButton msgSwitch;
	private SlipButton dynamicSwitch;
	private SlipButton pkSwitch;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifyset);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		initViews();
		setTitle();
	}
	
	private void initViews() {
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);
		msgLayout = (RelativeLayout) findViewById(R.id.notifyset_msg);
		dynamicLayout = (RelativeLayout) findViewById(R.id.notifyset_dynamic);
		pkLayout = (RelativeLayout) findViewById(R.id.notifyset_pk);
		msgSwitch = (SlipButton) findViewById(R.id.notifyset_rightimg1);
		dynamicSwitch = (SlipButton) findViewById(R.id.notifyset_rightimg3);
		pkSwitch = (SlipButton) findViewById(R.id.notifyset_rightimg4);

		
		msgSwitch.SetOnChangedListener(new MyNotificationSetMsgListener(this));
		dynamicSwitch.SetOnChangedListener(new MyNotificationSetDynamicListener(this));
		pkSwitch.SetOnChangedListener(new MyNotificationSetPkSetListener(this));
		
		// A stored "0" starts the switch off; any other value, or a missing one, starts it on.
		if ("0".equals(PreferenceUtil.getSharePreferensApp(
				app.getUserID() + "app_msg", context))) {
			msgSwitch.setInitState(false);
		} else {
			msgSwitch.setInitState(true);
		}
		if ("0".equals(PreferenceUtil.getSharePreferensApp(
				app.getUserID() + "app_dynamic", context))) {
			dynamicSwitch.setInitState(false);
		} else {
			dynamicSwitch.setInitState(true);
		}
		if ("0".equals(PreferenceUtil.getSharePreferensApp(
				app.getUserID() + "app_pkSet", context))) {
			pkSwitch.setInitState(false);
		} else {
			pkSwitch.setInitState(true);
		}
		// The back header uses its own listener class, because this activity's onClick has no case
		// for appheader_left.
		headerLeft.setOnClickListener(new MyNotificationSetFinishListener(this));
		msgLayout.setOnClickListener(this);
		dynamicLayout.setOnClickListener(this);
		pkLayout.setOnClickListener(this);

	}
	
	private void setTitle() {
		headerTitle.setText("通知消息提醒");
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notifyset_msg:
			// Sets the switch opposite to the stored value: a stored "0" turns it on and anything
			// else turns it off. The preference itself is not written in this method.
			if ("0".equals(PreferenceUtil.getSharePreferensApp(
					app.getUserID() + "app_msg", context))) {
				msgSwitch.setState(true);
			} else {
				msgSwitch.setState(false);
			}
			break;
		case R.id.notifyset_dynamic:
			// Same inversion as the msg row, read from the app_dynamic key.
			if ("0".equals(PreferenceUtil.getSharePreferensApp(
					app.getUserID() + "app_dynamic", context))) {
				dynamicSwitch.setState(true);
			} else {
				dynamicSwitch.setState(false);
			}
			break;
			
		case R.id.notifyset_pk:// PK邀请提醒
			// The PK row sends a server request instead of flipping the switch directly. A stored
			// "0" sends "2024,5,1"; any other value, including a missing one, sends "2024,5,0".
			if (!"0".equals(PreferenceUtil.getSharePreferensApp(
					app.getUserID() + "app_pkSet", context))) {
				NotificationSetTask notifySettask = new NotificationSetTask(
						context, 5);
				notifySettask.execute("2024,5,0");
			} else {
				NotificationSetTask notifySettask = new NotificationSetTask(
						context, 5);
				notifySettask.execute("2024,5,1");
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Status 5 matches the code passed to NotificationSetTask for the PK row. The switch is set to
	 * on if the stored value is "0" and off otherwise; other statuses are ignored.
	 */
	public void okNotSet(int status) {
		if (status == 5) {
			if (!"0".equals(PreferenceUtil.getSharePreferensApp(
					app.getUserID() + "app_pkSet", context))) {
				pkSwitch.setState(false);
			} else {
				pkSwitch.setState(true);
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("MyNotificationSetActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyNotificationSetActivity");
		MobclickAgent.onPause(this);
	}

}
