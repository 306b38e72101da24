/*
 * Runs the login screen. onCreate wires the views, fills the phone and password fields by
 * decrypting values kept in user preferences, and shows a remote avatar or a default icon. onClick
 * sends each tap to one of several branches: registration or password reset (both open
 * Regist1Activity, told apart by the type extra), clearing the phone field, password login, or QQ,
 * WeChat or Sina OAuth through the shared social service. Password login must first pass
 * validateInput, then hands a LoginRequest carrying device and network details to LoginTask2.
 * gotoMain encrypts and stores the typed credentials, then closes the screen, so the next onCreate
 * can fill the fields again.
 */
package com.milanix.itime.activity.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.asyn.login.LoginTask;
import com.milanix.itime.asyn.login.LoginTask2;
import com.milanix.itime.request.LoginRequest;
import com.milanix.itime.view.CircleImageView;
import com.milanix.lib.util.AesUtil;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.NetworkUtil2;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.SimCardInfo;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private LinearLayout leftLayout;
	private TextView titleText;
	private Button registButton, loginButton;
	private CircleImageView headImage;
	private EditText phoneEdit;
	EditText pswEdit;
	private TextView forgetPswText;
	private LinearLayout qqButton, wxButton, sinaButton;
	private ImageView clearPhoneImage;
	// 上下文对象
	Context context;
	private BaseApplication app;
	private UMQQSsoHandler qqHandler;
	private UMWXHandler wxHandler;
	UMSocialService socialService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		app = (BaseApplication) getApplication();
		// Joins the same two application lists that Regist1Activity joins in its own onCreate.
		app.addClearActivity(this);
		app.addRegistActivity(this);

		// The social service must exist before any tap, because every OAuth branch of onClick
		// calls doOauthVerify on it.
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		socialService.openUserCenter(context, 16);
		// Order matters: initData writes to titleText, registButton and headImage, which stay null
		// until initViews has looked them up.
		initViews();
		initData(savedInstanceState);
	}

	/**
	 * 初始化数据
	 * 
	 * @param savedInstanceState
	 */
	private void initData(Bundle savedInstanceState) {
		titleText.setText("登录");
		registButton.setText("注册");
		registButton.setVisibility(View.VISIBLE);
		if (app.getHeadImage() != null
				&& (app.getHeadImage().indexOf("http://") >= 0 || app.getHeadImage().indexOf("https://") >= 0)) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
					app.getHeadImage(),
					headImage,
					app.getFadeoptions(),
					null);
		} else {
			headImage.setImageResource(R.drawable.icon);
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		leftLayout = (LinearLayout) findViewById(R.id.appheader_left);
		titleText = (TextView) findViewById(R.id.appheader_lefttxt);
		registButton = (Button) findViewById(R.id.appheader_right);
		headImage = (CircleImageView) findViewById(R.id.login_header);
		phoneEdit = (EditText) findViewById(R.id.login_phone);
		pswEdit = (EditText) findViewById(R.id.login_psw);
		forgetPswText = (TextView) findViewById(R.id.login_logpsw);
		loginButton = (Button) findViewById(R.id.login_btn);
		qqButton = (LinearLayout) findViewById(R.id.login_qqbtn);
		wxButton = (LinearLayout) findViewById(R.id.login_wxbtn);
		sinaButton = (LinearLayout) findViewById(R.id.login_sinabtn);
		clearPhoneImage = (ImageView) findViewById(R.id.img_userdel);

		// phoneWatcher is a field initializer, so it is already set when initViews runs from
		// onCreate.
		phoneEdit.addTextChangedListener(phoneWatcher);

		leftLayout.setOnClickListener(this);
		registButton.setOnClickListener(this);
		clearPhoneImage.setOnClickListener(this);
		forgetPswText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		wxButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		AesUtil util = AesUtil.getInstance();
		// Reads the two preference entries that gotoMain writes, encrypted with the same key, so a
		// past login refills both fields.
		String phone = util.decrypt(
				"YOUR_AES_KEY_16B",
				PreferenceUtil.getSharePreferensUser("user_username", context));
		String psw = util.decrypt(
				"YOUR_AES_KEY_16B",
				PreferenceUtil.getSharePreferensUser("userPsw", context));
		phoneEdit.setText(phone);
		pswEdit.setText(psw);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.appheader_left:
			finish();
			break;
		case R.id.appheader_right:
			FileUtil.writeRecord(context, "txt_register");
			// Clearing the stored avatar makes a later initData show the default icon.
			app.setHeadImage("");
			intent = new Intent(LoginActivity.this, Regist1Activity.class);
			// Regist1Activity reads type 1 as registration; the forgot-password branch below
			// passes 2.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.img_userdel:
			// clear phone edittext
			phoneEdit.setText("");
			break;
		case R.id.login_logpsw:
			FileUtil.writeRecord(context, "txt_forgetpwd");
			startActivity(new Intent(this, Regist1Activity.class).putExtra(
					"type",
					2));
			break;
		case R.id.login_btn:
			if (validateInput()) {
				// The dialog is not shown here; it is handed to the task. The back key can cancel
				// it, but a touch outside cannot.
				ProgressDialog pd = new ProgressDialog(context);
				pd.setIndeterminate(true);
				pd.setCanceledOnTouchOutside(false);
				pd.setCancelable(true);

				LoginRequest request = new LoginRequest(phoneEdit.getText()
						.toString(),
						pswEdit.getText().toString());
				// Attaches network type, both SIM identifiers, Bluetooth info, OS version and
				// kernel version to the request before it is sent.
				SimCardInfo simInfo = SimCardInfo.getInstance(context);
				request.setNetwork(NetworkUtil2.getNetType(context));
				request.setSim1Sn(simInfo.getImeiSIM1());
				request.setSim2Sn(simInfo.getImeiSIM2());
				request.setBlueTooth(NetworkUtil2.getBlueTooth(context));
				request.setOSVer(NetworkUtil2.getOSVesion());
				request.setOSCore(System.getProperty("os.version"));

				LoginTask2 task = new LoginTask2(context, 1, pd);
				task.execute(request);
			}
			break;
		case R.id.login_qqbtn:
			// A new QQ handler is built and added to the SDK on every tap, before verification
			// starts. The WeChat branch does the same, while the Sina branch adds no handler.
			qqHandler = new UMQQSsoHandler((Activity) context, "YOUR_QQ_APP_ID",
					"YOUR_QQ_APP_KEY");
			qqHandler.addToSocialSDK();
			socialService.doOauthVerify(context, SHARE_MEDIA.QQ,
					new QqAuthListener(this));
			break;
		case R.id.login_wxbtn:
			wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",
					"YOUR_WX_APP_SECRET");
			wxHandler.addToSocialSDK();
			socialService.doOauthVerify(context, SHARE_MEDIA.WEIXIN,
					new WeixinAuthListener(this));
			break;
		case R.id.login_sinabtn:
			socialService.doOauthVerify(context, SHARE_MEDIA.SINA,
					new SinaAuthListener(this));
			break;
		default:
			break;
		}
	}

	/**
	 * 提交用户信息
	 * 
	 * @param request
	 */
	void submitUserInfo(LoginRequest request) {
		// channel stays empty if the package lookup throws; Bundle.getString gives null when the
		// key is absent.
		String channel = "";
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// 获取市场渠道名称
			channel = appInfo.metaData.getString("ITime_CHANNEL");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// Unlike the login button branch, this path also sets the market channel, and it sends
		// through LoginTask instead of LoginTask2.
		request.setParentCode(channel);

		// 获取双卡手机的IMEI
		SimCardInfo simInfo = SimCardInfo.getInstance(context);
		// 得到设备型号的操作系统版本
		request.setOSVer(NetworkUtil2.getOSVesion());
		// 得到设备型号的操作系统内核版本
		request.setOSCore(System.getProperty("os.version"));
		// 得到手机网络类型
		request.setNetwork(NetworkUtil2.getNetType(context));
		// 得到手机蓝牙信息
		request.setBlueTooth(NetworkUtil2.getBlueTooth(context));
		// sim卡一串唯一标识
		request.setSim1Sn(simInfo.getImeiSIM1());
		request.setSim2Sn(simInfo.getImeiSIM2());

		ProgressDialog pd = new ProgressDialog(context);
		pd.setIndeterminate(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);

		LoginTask task = new LoginTask(context, pd);
		task.execute(request);
	}

	/**
	 * 验证用户输入信息合法性
	 */
	private boolean validateInput() {
		// The network check comes first, so no field error is shown while offline.
		if (!NetworkUtil2.isHasNetWork(context)) {
			ToastUtil.toastGolbalMsg(this, R.string.app_nonetwork);
			return false;
		}
		// Fields are checked in order, phone then password, and focus moves to the first empty
		// one; text of only spaces passes.
		if (null == phoneEdit.getText()
				|| "".equals(phoneEdit.getText().toString())) {
			phoneEdit.requestFocus();
			phoneEdit.setError("请输入用户名");
			return false;
		}
		if (null == pswEdit.getText()
				|| "".equals(pswEdit.getText().toString())) {
			pswEdit.requestFocus();
			pswEdit.setError("请输入密码");
			return false;
		}
		return true;
	}

	/**
	 * 保存登录信息并关闭页面
	 */
	public void gotoMain() {
		// Stores the credentials the same way initViews reads them back: encrypted with one key
		// under "user_username" and "userPsw", plus an "app_saveName" flag set to "true".
		AesUtil util = AesUtil.getInstance();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_username",
				util.encrypt("YOUR_AES_KEY_16B", phoneEdit.getText().toString()));
		map.put("userPsw",
				util.encrypt("YOUR_AES_KEY_16B", pswEdit.getText().toString()));
		map.put("app_saveName", "true");
		PreferenceUtil.saveSharePreferensUser(map, context);
		finish();
	}

	/**
	 * EditText监听器
	 */
	private final TextWatcher phoneWatcher = new PhoneTextWatcher(this);

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this); // 统计时长
		FileUtil.writeRecord(context, "");
	}

}
