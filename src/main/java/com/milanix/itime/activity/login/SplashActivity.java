/*
 * Shows the launch screen and decides where the app goes next. onCreate registers a receiver for
 * the linkServer_suc broadcast, adds a desktop shortcut after a version change, and checks the
 * network. With no network, it either blocks with an exit dialog or, if a cached one_chaturl
 * exists, goes straight to MainActivity. With network, it sends device info through
 * UpdateConfigTask and posts SplashNextRunnable after two seconds. intentNext acts only once
 * initDone and linkSucceeded are both true, then routes to WelcomeActivity on a new version, to
 * auto-login when a login was saved, or to MainActivity.
 */
package com.milanix.itime.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.asyn.login.CityListTask;
import com.milanix.itime.asyn.login.ConfigTask;
import com.milanix.itime.asyn.login.UpdateConfigTask;
import com.milanix.itime.request.DeviceInfoRequest;
import com.milanix.itime.view.ControlDialog;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ServerClient;
import com.milanix.lib.util.ToastUtil;
import com.milanix.lib.util.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/***
 * 应用开启的LOGO界面
 */
public class SplashActivity extends Activity {
	private Context context;
	private String savedVersion;//上一次保存的版本
	private LinkResultReceiver linkReceiver;//linkserver返回的接收器
	/**
	 * Set by LinkResultReceiver; together with initDone it gates intentNext.
	 */
	private boolean linkSucceeded = false;//是否已连接上
	boolean initDone;
	BaseApplication app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		linkReceiver = new LinkResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("linkServer_suc");//连接类型
		registerReceiver(linkReceiver, filter);
		initDone = false;
		// Version saved at the last run, compared with the current version here and again in
		// intentNext.
		savedVersion = PreferenceUtil.getSharePreferensApp("appVersion", context);//获取上一次保存的版本
		//如果现在的版本和之前保存的版本不同且没有在桌面创建过快捷方式,创建快捷方式
		if (!savedVersion.equals(NetworkUtil2.getVersion(context))) {
			// Only when the version changed and no shortcut exists: any old shortcut is removed
			// first, then a new one is added.
			if (!ToastUtil.hasInstallShortcut(this)) {
				ToastUtil.delShortcut(this);
				ToastUtil.addShortcutToDesktop(this);
			}
		}
		checkNetwork();
	}
	/**
	 * 检查当前是否有网络链接，没有则显示错误信息或进入主界面，有则提交更新app配置信息
	 */
	private void checkNetwork() {
		// Three cases: offline without a cached one_chaturl shows a non-cancelable dialog whose
		// listener handles exit; offline with it opens MainActivity; online sends device info.
		if (!NetworkUtil2.isHasNetWork(context) && TextUtils.isEmpty(PreferenceUtil.getSharePreferensOne("one_chaturl", context))) {
			ControlDialog dialog = new ControlDialog(context, R.style.DialogFinish,0.8, -1.0);
			dialog.setTitle("网络异常");
			dialog.setMsg("网络不可用，请检查您的网络环境设置");
			dialog.setCancelable(false);
			dialog.setLongListner(new ExitDialogListener(this, dialog));
			dialog.show();
		} else if(!NetworkUtil2.isHasNetWork(context)){
			Intent intent = new Intent(context, MainActivity.class);
			startActivity(intent);
			finish();
		}else {
			app.setToken("");
			DeviceInfoRequest info = new DeviceInfoRequest();
			// Device type code is 3 for tablets and 4 otherwise.
			if (NetworkUtil2.isTablet(context)) {
				info.setDeviceType("3");
			} else {
				info.setDeviceType("4");
			}
			info.setModel(NetworkUtil2.getModel());
			info.setIMEI(NetworkUtil2.getIMEI(context));
			info.setWLan(NetworkUtil2.getMAC(context));
			// getResolution returns the width at index 0 and the height at index 1.
			Integer[] widthHeight = NetworkUtil2.getResolution(context);
			info.setScreenHeight(String.valueOf(widthHeight[1]));
			info.setScreenWidth(String.valueOf(widthHeight[0]));
			if(NetworkUtil2.isRoot()){
				info.setROOTED("1");
			}else{
				info.setROOTED("0");
			}
			// The config update runs in the background while the splash stays for 2000 ms before
			// SplashNextRunnable runs.
			new UpdateConfigTask(context).execute(info);//更新配置
			//延迟两秒闪屏，完成启动后跳转功能
			new Handler().postDelayed(new SplashNextRunnable(this), 2000);
		}
	}

	/**
	 * 加载完成且已连接服务器后的页面跳转规则<br>
	 * 如果保存的版本与当前版本不一致，则保存当前版本并跳转至{@link com.milanix.itime.activity.login.WelcomeActivity}；
	 * 否则，如果SharedPreferences已保存登陆信息，则自动登陆，未保存则跳转到{@link com.milanix.itime.activity.main.MainActivity}
	 */
	public void intentNext() {
		// Returns silently until both flags are true, so an early call has no effect.
		if (initDone && linkSucceeded) {
			if (!savedVersion.equals(NetworkUtil2.getVersion(context))) {
				// Upgrading from version 2.0.6 drops the saved login flag, password and username.
				if (savedVersion.equals("2.0.6")) {
					PreferenceUtil.delSharePreferensUserbyName(
							"app_saveName", context);
					PreferenceUtil.delSharePreferensUserbyName(
							"userPsw", context);
					PreferenceUtil.delSharePreferensUserbyName(
							"user_username", context);
				}
				Map<String, String> map = new HashMap<String, String>();
				// Stores the current version so the next start takes the else branch.
				map.put("appVersion", NetworkUtil2.getVersion(context));
				PreferenceUtil.saveSharePreferensApp(map, context);
				new CacheCleanThread(SplashActivity.this).start();
				new CityListTask(context).execute("");
				new ConfigTask(context).execute("");
				Intent intent = new Intent(context, WelcomeActivity.class);
				startActivity(intent);
				finish();
			} else {
				if (TextUtils.isEmpty(app.getServerPhone())) {
					new ConfigTask(context).execute("");
				}
				if (!TextUtils.isEmpty(PreferenceUtil
						.getSharePreferensUser("app_saveName", context))) {
					// A saved app_saveName flag, which loginOk in Regist3Activity writes, triggers
					// auto-login; this screen is not finished on this path.
					ServerClient.login(context, 0, null);
				} else {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press exits the whole app through app.exit; repeats from a held key fall
		// through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			app.exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(linkReceiver);
	}

	private class LinkResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing linkResult extra defaults to 1 and also counts as success; any other value
			// leaves the flag unset.
			if (intent.getIntExtra("linkResult", 1) == 1) {
				linkSucceeded = true;
				intentNext();
			}
		}

	}
}
