/*
 * Runs the first step of the three flows listed on the type field. The flow values come from the
 * launching intent, or after recreation from the bundle written by onSaveInstanceState. Tapping
 * the chronometer validates the phone and starts VerifyCodeTask. startTime then either makes the
 * chronometer tappable again or starts a 120-second countdown and an SMS content observer that
 * reports to smsHandler. The next button validates phone, code and password and sends a request
 * whose class depends on type. next() then returns to login, opens MainActivity, or records step
 * one as done under "one_regist_1" and opens Regist3Activity. While that flag exists, a repeat tap
 * skips straight to Regist3Activity. The flag is deleted on creation, on back, and when types 2
 * and 3 finish.
 */
package com.milanix.itime.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.activity.main.MainActivity;
import com.milanix.itime.asyn.login.RegistNextTask;
import com.milanix.itime.asyn.login.RegistVerifyTask;
import com.milanix.itime.asyn.login.VerifyCodeTask;
import com.milanix.itime.bordcase.SmsObserver;
import com.milanix.itime.request.CodeRequest;
import com.milanix.itime.request.RegistRequest;
import com.milanix.itime.request.UserRegistRequest;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.StringUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码/注册第一步,验证手机号等信息
 */
public class Regist1Activity extends Activity implements View.OnClickListener {

	private LinearLayout leftLayout;
	private TextView titleText;
	private Button nextButton;
	EditText phoneEdit, pswEdit, codeEdit;
	// 验证码倒数计时
	Chronometer codeTimer;
	Context context;
	private BaseApplication app;
	// 1注册 2忘记密码 3绑定手机
	private int type;
	private int loginType;
	private String loginId, smsNo, content;
	// 验证码倒计时时间
	int times;
	/**
	 * The single observer registered by listnerSMS; it is kept so a later request can replace it
	 * and onDestroy can unregister it.
	 */
	private SmsObserver smsObserver;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the flow parameters and the countdown value, but not whether codeTimer is running.
		outState.putInt("type", type);
		outState.putInt("loginType", loginType);
		outState.putString("loginId", loginId);
		outState.putString("smsNo", smsNo);
		outState.putString("content", content);
		outState.putInt("times", times);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist1);

		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		app.addRegistActivity(this);
		context = this;
		initViews();
		restoreState(savedInstanceState);
	}

	/**
	 * 恢复或读取页面参数，并设置标题
	 * 
	 * @param savedInstanceState
	 */
	private void restoreState(Bundle savedInstanceState) {
		// On recreation all six values come from the bundle. A fresh launch reads only five of
		// them from the intent, leaving times at 0.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type");
			loginType = savedInstanceState.getInt("loginType");
			loginId = savedInstanceState.getString("loginId");
			smsNo = savedInstanceState.getString("smsNo");
			content = savedInstanceState.getString("content");
			times = savedInstanceState.getInt("times");
		} else {
			// Missing extras give type 0 and loginType 1. With type 0 no title is set and no
			// request branch in onClick matches.
			type = getIntent().getIntExtra("type", 0);
			loginType = getIntent().getIntExtra("loginType", 1);
			loginId = getIntent().getStringExtra("loginId");
			content = getIntent().getStringExtra("content");
			smsNo = getIntent().getStringExtra("smsNo");
		}

		switch (type) {
		case 1:
			titleText.setText("注册(1/2)");
			nextButton.setText("下一步");
			break;
		case 2:
			titleText.setText("重置登录密码");
			nextButton.setText("确定");
			break;
		case 3:
			titleText.setText("绑定手机");
			nextButton.setText("确定");
			break;
		}

		// 删除第一步保存的数据
		PreferenceUtil.delSharePreferensOnebyName("one_regist_1", context);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		titleText = (TextView) findViewById(R.id.appheader_lefttxt);
		nextButton = (Button) findViewById(R.id.regist1_btn);
		nextButton.setVisibility(View.VISIBLE);
		phoneEdit = (EditText) findViewById(R.id.regist_phone);
		pswEdit = (EditText) findViewById(R.id.regist_psw);
		codeEdit = (EditText) findViewById(R.id.regist_code);
		codeTimer = (Chronometer) findViewById(R.id.regist_chronometer);
		// The chronometer starts stopped and acts as a labelled "get code" button until listnerSMS
		// starts it.
		codeTimer.stop();
		codeTimer.setBackgroundResource(R.drawable.btn_bg);
		codeTimer.setText("获取验证码");
		codeTimer.setClickable(true);
		codeTimer.setOnChronometerTickListener(new CountdownTickListener(this));

		phoneEdit.setFocusable(true);
		phoneEdit.setFocusableInTouchMode(true);
		phoneEdit.requestFocus();
		phoneEdit.addTextChangedListener(phoneWatcher);
		phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));

		leftLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		codeTimer.setOnClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.appheader_left:
			// Leaving clears the application token and deletes the step-one flag, so a later visit
			// begins again from validation.
			app.setToken("");
			finish();
			PreferenceUtil.delSharePreferensOnebyName("one_regist_1", context);
			break;
		case R.id.regist_chronometer:
			// 获取验证码
			if (NetworkUtil2.isHasNetWork(context)) {
				if (checkPhone()) {
					// Disabled before the request to block duplicate code requests; only
					// startTime(false) makes it tappable again.
					codeTimer.setClickable(false);

					CodeRequest codeRequest = new CodeRequest(type,
							phoneEdit.getText().toString());
					VerifyCodeTask task = new VerifyCodeTask(context);
					task.execute(codeRequest);
				}
			} else {
				ToastUtil.toastGolbalMsg(context, R.string.app_nonetwork);
			}

			break;
		case R.id.regist1_btn:

			// This check runs before the network and field checks. Once step one is done, a tap
			// goes on with the current field values even when offline or after edits.
			String isFirst = PreferenceUtil.getSharePreferensOne(
					"one_regist_1",
					context);
			if (!TextUtils.isEmpty(isFirst)) {// 已完成第一步则直接进入下一步
				Intent intent = new Intent(context, Regist3Activity.class);
				intent.putExtra("psw", pswEdit.getText().toString());
				intent.putExtra("phone", phoneEdit.getText().toString());
				intent.putExtra("code", codeEdit.getText().toString());
				startActivity(intent);
				return;
			}
			// 注册
			if (NetworkUtil2.isHasNetWork(context)) {
				if (checkPhone() && checkPswAndCode()) {
					// Type 1 sends only phone, type and code; the password travels to
					// Regist3Activity through next(). Types 2 and 3 send a UserRegistRequest with
					// the password, and type 3 adds the login type and id.
					if (type == 1) {
						RegistRequest registRequest = new RegistRequest(
								phoneEdit.getText().toString(),
								type,
								codeEdit.getText().toString());
						RegistNextTask task = new RegistNextTask(context);
						task.execute(registRequest);
					} else if (type == 2) {
						UserRegistRequest registRequest = new UserRegistRequest(
								1006,
								phoneEdit.getText().toString(),
								codeEdit.getText().toString(),
								pswEdit.getText().toString());
						RegistVerifyTask task = new RegistVerifyTask(context);
						task.execute(registRequest);
					} else if (type == 3) {
						UserRegistRequest registRequest = new UserRegistRequest(
								1017,
								phoneEdit.getText().toString(),
								codeEdit.getText().toString(),
								pswEdit.getText().toString());
						registRequest.setLoginType(loginType);
						registRequest.setLoginId(loginId);
						RegistVerifyTask task = new RegistVerifyTask(context);
						task.execute(registRequest);
					}
				}
			} else {
				// Unlike the code request branch, this passes the resolved string, not the
				// resource id.
				ToastUtil
						.toastGolbalMsg(context, getResources().getString(
								R.string.app_nonetwork));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 校验手机号
	 */
	boolean checkPhone() {
		if (phoneEdit.getText() == null
				|| TextUtils.isEmpty(phoneEdit.getText().toString())) {
			phoneEdit.requestFocus();
			// 显示错误警告
			phoneEdit.setError("注册手机号不能为空");
			return false;
		} else {
			// 校验手机号码
			String tel = phoneEdit.getText().toString().replaceAll(" ", "");
			if (!StringUtil.checkMobile(tel)) {
				phoneEdit.requestFocus();
				// 显示错误警告
				phoneEdit.setError("请输入正确的手机号");
				return false;
			}
		}
		return true;
	}

	/**
	 * 判断密码和验证码
	 */
	private boolean checkPswAndCode() {
		// A code made only of spaces counts as empty. A password of spaces passes the empty test
		// and is left to StringUtil.checkPsw.
		if (codeEdit.getText() == null
				|| "".equals(codeEdit.getText().toString().replaceAll(" ", ""))) {
			codeEdit.requestFocus();
			// 显示错误警告
			codeEdit.setError("验证码不能为空");
			return false;
		}
		// 判断密码
		if (pswEdit.getText() == null
				|| TextUtils.isEmpty(pswEdit.getText().toString())) {
			pswEdit.requestFocus();
			// 显示错误警告
			pswEdit.setError("密码不能为空");
			return false;
		}

		if (!StringUtil.checkPsw(pswEdit.getText().toString())) {
			pswEdit.requestFocus();
			// 显示错误警告
			pswEdit.setError("密码请输入6-18个字母或者数字");
			return false;
		}
		return true;
	}

	/**
	 * 开始倒计时
	 * 
	 * @param isSuccess
	 */
	public void startTime(boolean isSuccess, String content, String smsNo) {
		// On success the countdown and SMS listening start, and the chronometer stays disabled. On
		// failure it becomes tappable again for a retry.
		if (isSuccess) {
			listnerSMS(content, smsNo);
		} else {
			codeTimer.setClickable(true);
		}
	}

	/**
	 * 开始倒计时并监听验证码短信
	 */
	public void listnerSMS(String content, String smsNo) {

		// The countdown restarts at 120, and the chronometer base is reset to now on every
		// successful request.
		times = 120;
		codeTimer.setClickable(false);
		codeTimer.setBase(SystemClock.elapsedRealtime());
		codeTimer.start();

		// 监听例程
		if (smsObserver != null) {
			// Unregistering the previous observer first means repeated requests leave only the
			// newest one registered.
			this.getContentResolver().unregisterContentObserver(smsObserver);
		}
		SmsObserver content1 = new SmsObserver(smsHandler,
				(Activity) context,
				smsNo,
				content,
				1);
		this.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"),
				true,
				content1);
		smsObserver = content1;
	}

	/**
	 * 注册成功下一步，忘记密码
	 */
	public void next() {
		// Types 2 and 3 finish the flow here. Any other type marks step one done and continues to
		// Regist3Activity.
		if (type == 2 || type == 3) {
			// 删除保存的第一步数据
			PreferenceUtil.delSharePreferensOnebyName("one_regist_1", context);

			if (type == 2) {
				ToastUtil.toastGolbalMsg(context,
						getResources().getString(R.string.set_psw_ok));
				startActivity(new Intent(context, LoginActivity.class));
				// Type 2 opens login and calls clearRegist without calling finish itself. Type 3
				// finishes explicitly.
				app.clearRegist();
			} else if (type == 3) {
				startActivity(new Intent(context, MainActivity.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				finish();
			}
		} else {
			// 标记第一步已完成
			Map<String, String> map = new HashMap<String, String>();
			// Any non-empty value works as the flag, because onClick only tests TextUtils.isEmpty
			// on it.
			map.put("one_regist_1", "1");
			PreferenceUtil.saveSharePreferensOne(map, context);
			Intent intent = new Intent(context, Regist3Activity.class);
			intent.putExtra("psw", pswEdit.getText().toString());
			intent.putExtra("phone", phoneEdit.getText().toString());
			intent.putExtra("code", codeEdit.getText().toString());
			startActivity(intent);
		}
	}

	/*
	 * 获取短信验证码
	 */
	Handler smsHandler = new Regist1Handler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, with repeat count 0, closes the screen and drops the step-one
		// flag. Held-key repeats and other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			PreferenceUtil.delSharePreferensOnebyName("one_regist_1", context);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A RESULT_OK for request code 112 closes this screen as well.
			case 112:
				finish();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * EditText监听器
	 */
	private final TextWatcher phoneWatcher = new CodeTextWatcher(this);

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Regist1Activity");
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Regist1Activity");
		MobclickAgent.onResume(this); // 统计时长
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops the SMS observer from outliving the activity; the field is
		// nulled so the release happens once.
		if (smsObserver != null) {
			this.getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
	}

}
