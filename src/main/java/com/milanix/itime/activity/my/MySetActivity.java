/*
 * Settings menu: a column of MoreLineLay rows that open other screens, start social account
 * binding or show a share dialog, plus an exit button. onCreate builds the rows, sets their titles
 * and backgrounds, gets the social service and registers a broadcast receiver, which onDestroy
 * unregisters. onBtnClick dispatches on the tapped row's view ID. Every onResume re-reads the
 * binding state and the update flag, so changes made on screens opened from here show up on
 * return. The receiver also refreshes the update dot while the screen exists.
 */
package com.milanix.itime.activity.my;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.itime.BaseApplication;
import com.milanix.itime.R;
import com.milanix.itime.view.MoreLineLay;
import com.milanix.lib.umeng.ShareDialog;
import com.milanix.lib.umeng.ShareItemProvider;
import com.milanix.lib.util.FileUtil;
import com.milanix.lib.util.PreferenceUtil;
import com.milanix.lib.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 设置
 */
public class MySetActivity extends Activity implements MoreLineLay.ButtonClickListener {
	private LinearLayout headerLeft;
	private TextView headerTitle;
	private MoreLineLay notifyItem, modifyInfoItem, passwordItem,
			sinaBindItem, wxBindItem, qqBindItem, shareItem, feedbackItem,
			moreItem;
	private Button exitButton;
	Context context;
	BaseApplication app;
	/**
	 * Social service looked up by the "com.umeng.login" descriptor; every binding request from
	 * this screen goes through it.
	 */
	UMSocialService socialService;
	private PointReceiver pointReceiver;
	/**
	 * The platform handlers stay null until the user taps an unbound WeChat or QQ row.
	 */
	private UMQQSsoHandler qqHandler;
	private UMWXHandler wxHandler;
	private int pageIndex = 1;
	private int pageSize = 200;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myset);
		context = this;
		app = (BaseApplication) getApplication();
		app.addClearActivity(this);
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		socialService.openUserCenter(context, 16);
		initViews();
		initTexts();
		/** 接收广播以刷新红点 */
		pointReceiver = new PointReceiver();
		IntentFilter filter = new IntentFilter("all_boredcase");
		// This registration lasts until onDestroy, so the dot can also change while another screen
		// covers this one.
		registerReceiver(pointReceiver, filter);
	}

	private void initViews() {
		headerLeft = (LinearLayout) findViewById(R.id.appheader_left);
		headerTitle = (TextView) findViewById(R.id.appheader_lefttxt);

		notifyItem = (MoreLineLay) findViewById(R.id.set_notify);
		modifyInfoItem = (MoreLineLay) findViewById(R.id.set_modifyinfo);
		passwordItem = (MoreLineLay) findViewById(R.id.set_psw);
		sinaBindItem = (MoreLineLay) findViewById(R.id.set_bindsina);
		wxBindItem = (MoreLineLay) findViewById(R.id.set_bindwx);
		qqBindItem = (MoreLineLay) findViewById(R.id.set_bindqq);
		shareItem = (MoreLineLay) findViewById(R.id.set_share);
		feedbackItem = (MoreLineLay) findViewById(R.id.set_feedback);
		moreItem = (MoreLineLay) findViewById(R.id.set_more);
		exitButton = (Button) findViewById(R.id.btn_exit);

		// Back and exit use separate listener classes that each hold this activity.
		headerLeft.setOnClickListener(new MySetFinishListener(MySetActivity.this));
		exitButton.setOnClickListener(new ExitConfirmClickListener(MySetActivity.this));


		notifyItem.setBtnClick(this);
		modifyInfoItem.setBtnClick(this);
		passwordItem.setBtnClick(this);
		sinaBindItem.setBtnClick(this);
		wxBindItem.setBtnClick(this);
		qqBindItem.setBtnClick(this);
		shareItem.setBtnClick(this);
		feedbackItem.setBtnClick(this);
		moreItem.setBtnClick(this);
	}

	/**
	 * A platform counts as bound when the open ID stored on the application is non-empty. Bound
	 * rows show blue 已绑定 and unbound rows show grey 未绑定. onResume calls this so changes to the
	 * stored IDs appear each time the screen returns.
	 */
	public void refreshData() {
		// 新浪绑定
		if (!TextUtils.isEmpty(app.getSinaOpenID())) {
			sinaBindItem.setRightTxt("已绑定");
			sinaBindItem.setRightColor(context.getResources().getColor(
					R.color.blue));
		} else {
			sinaBindItem.setRightTxt("未绑定");
			sinaBindItem.setRightColor(context.getResources().getColor(
					R.color.lightgray));
			// initViews has already registered this listener on every row, bound ones included.
			sinaBindItem.setBtnClick(this);
		}
		// 微信绑定
		if (!TextUtils.isEmpty(app.getWxOpenID())) {
			wxBindItem.setRightTxt("已绑定");
			wxBindItem.setRightColor(context.getResources().getColor(
					R.color.blue));
		} else {
			wxBindItem.setRightTxt("未绑定");
			wxBindItem.setRightColor(context.getResources().getColor(
					R.color.lightgray));
			wxBindItem.setBtnClick(this);
		}
		// QQ绑定
		if (!TextUtils.isEmpty(app.getQQOpenId())) {
			qqBindItem.setRightTxt("已绑定");
			qqBindItem.setRightColor(context.getResources().getColor(
					R.color.blue));
		} else {
			qqBindItem.setRightTxt("未绑定");
			qqBindItem.setRightColor(context.getResources().getColor(
					R.color.lightgray));
			qqBindItem.setBtnClick(this);
		}
	}

	private void initTexts() {
		headerTitle.setText("设置");
		notifyItem.setTitle("通知消息提醒");
		modifyInfoItem.setTitle("编辑资料");
		passwordItem.setTitle("修改密码");
		sinaBindItem.setTitle("绑定微博");
		wxBindItem.setTitle("绑定微信");
		qqBindItem.setTitle("绑定QQ");
		shareItem.setTitle("分享给好友");
		feedbackItem.setTitle("吐槽与反馈");
		moreItem.setTitle("关于我们");

		notifyItem.setbackgroung(R.drawable.bg_banner_all);
		modifyInfoItem.setbackgroung(R.drawable.bg_banner_top);
		passwordItem.setbackgroung(R.drawable.bg_banner_all);
		sinaBindItem.setbackgroung(R.drawable.bg_banner_top);
		wxBindItem.setbackgroung(R.drawable.bg_banner_top);
		qqBindItem.setbackgroung(R.drawable.bg_banner_all);
		shareItem.setbackgroung(R.drawable.bg_banner_top);
		feedbackItem.setbackgroung(R.drawable.bg_banner_top);
		moreItem.setbackgroung(R.drawable.bg_banner_all);
	}

	@Override
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.set_notify:
			Intent intent_notify = new Intent(context,
					MyNotificationSetActivity.class);
			intent_notify.putExtra("type", 1);// 设置
			startActivity(intent_notify);
			break;
		case R.id.set_modifyinfo:
			startActivity(new Intent(context, ModifyInfoActivity.class));
			break;
		case R.id.set_psw:
			// Changing the password needs a stored username in the user preferences; when it is
			// empty, only a toast is shown.
			if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUser(
					"user_username", context))) {
				startActivity(new Intent(context, ModifyPwdActivity.class));
			} else {
				ToastUtil.toastGolbalMsg(context, "您还没有绑定手机号不能修改密码");
			}
			break;
		case R.id.set_bindsina:
			// Unlike WeChat and QQ, Weibo starts authorization on every tap, whether or not it is
			// bound.
			socialService.doOauthVerify(context, SHARE_MEDIA.SINA,
					new ShareAuthListener(MySetActivity.this));
			break;
		case R.id.set_bindwx:
			// WeChat authorization starts only while no open ID is stored, so a tap on a bound row
			// does nothing. On each such tap a new handler is created and added to the social SDK
			// before the verify call, so that platform has a handler when authorization begins.
			if (TextUtils.isEmpty(app.getWxOpenID())) {
				wxHandler = new UMWXHandler(context,
						"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
				wxHandler.addToSocialSDK();

				socialService.doOauthVerify(context, SHARE_MEDIA.WEIXIN,
						new WeixinAuthListener(MySetActivity.this));
			}
			break;
		case R.id.set_bindqq:
			// Same rule as WeChat: only an unbound account starts authorization, and a fresh
			// handler is built and added before each verify call.
			if (TextUtils.isEmpty(app.getQQOpenId())) {
				qqHandler = new UMQQSsoHandler((Activity) context,
						"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
				qqHandler.addToSocialSDK();

				socialService.doOauthVerify(context, SHARE_MEDIA.QQ,
						new QqAuthListener(MySetActivity.this));
			}
			break;
		case R.id.set_share:
			// The dialog lists every icon model the provider returns, and the chosen item goes to
			// a listener that holds this activity.
			ShareDialog shareDialog = new ShareDialog(context,
					R.style.DialogControl,
					new ShareItemProvider().getAllIconModels());

			shareDialog.setItemLister(new ShareItemClickListener(MySetActivity.this));
			shareDialog.show();
			break;
		case R.id.set_feedback:
			startActivity(new Intent(context, FeedBackActivity.class));
			break;
		case R.id.set_more:
			startActivity(new Intent(context, MoreActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both calls only read stored state, so a preference or open ID changed on another screen
		// is picked up here.
		showPoint();
		refreshData();
		MobclickAgent.onPageStart("MySetActivity");
		MobclickAgent.onResume(this);
		FileUtil.writeRecord(context, "");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MySetActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(pointReceiver);
	}
	
	/** 监听是否显示红点 */
	private class PointReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the registered action re-evaluates the dot; the intent's content
			// is not read.
			showPoint();
		}
	}
	public void showPoint(){
		// The dot on the about row shows while the stored update URL is non-empty and is hidden
		// otherwise.
		if (!TextUtils.isEmpty(PreferenceUtil.getSharePreferensUpdate(
				"uu_update_appurl", context))) {
			moreItem.ShowPoint(true);
		} else {
			moreItem.ShowPoint(false);
		}
	}


}
